package com.lordarex.sdk;

import static com.zendavio.game.mx.TestSupport.*;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKLoginListener;
import com.lordarex.sdk.service.DataManager;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import stub.server.StubServer;

/** Shared steps of the float-ball tests: a game activity with a user logged in through the stand-in. */
public class FloatTestSupport {

    /**
     * Counts calls of the logout listener given to init here; nothing in this class resets it, so
     * it adds up over every loggedIn call in the JVM.
     */
    public static final AtomicInteger logouts = new AtomicInteger();

    /** Inits the SDK on a new activity and logs a new random account in through the fast login. */
    public static Activity loggedIn(StubServer s, StubServer.Account acc) throws Exception {
        // Clears what an earlier test may have left: the ball is allowed again, the float view is
        // hidden and no user is current, so the wait at the end sees only this login.
        XPlatform.setIsVisableFloatBall(true);
        FloatWindowViewService.getInstance().hideFloatView();
        DataManager.getInstance().setCurrLoginedUser(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] inited = {false};
        XPlatform.getInstance().init(game, new XConfig("1001", "7f3a9c2e5b814d06a1c8e2f4b9d35a70", "", XConfig.ORIENTATION_PORTRAIT),
                new ISDKListener() {
                    public void onSuccess() { inited[0] = true; }
                    public void onFailed(int code) { }
                }, () -> logouts.incrementAndGet(), (name, pwd) -> { });
        waitFor(() -> inited[0]);
        acc.id = String.valueOf(s.ids.incrementAndGet());
        acc.username = "fu" + RND.nextInt(1000000000);
        acc.password = "pw" + RND.nextInt(1000000);
        acc.nickName = "n" + acc.id;
        s.accounts.put(acc.id, acc);
        // The fast login is expected to use this stored pair, so quietLogin logs acc in instead of
        // registering a new account.
        StoreUtils.putString(game, "plocal_f_username", acc.username);
        StoreUtils.putString(game, "plocal_f_password", acc.password);
        XPlatform.getInstance().quietLogin(new ISDKLoginListener() {
            public void onSuccess(String userId, String username, String token, String no) { }
            public void onFailed(int code, String extra) { }
        });
        // The user alone is not enough: the ball button appears after login, and callers need it.
        waitFor(() -> DataManager.getInstance().getCurrLoginedUser() != null && view("x_btn") != null);
        return game;
    }

    /** The view of that id in any window on screen (ball, panel, dialogs), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(String name) {
        // Searches every window because the ball and its panel are not in the activity's own
        // window; the first root holding the id wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id(name));
            if (v != null) return (T) v;
        }
        return null;
    }

    /** The text of that view under parent, or null while there is none. */
    public static String text(View parent, String name) {
        View v = parent.findViewById(id(name));
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
