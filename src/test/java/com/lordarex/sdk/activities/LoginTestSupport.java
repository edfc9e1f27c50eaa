/*
 * Holds the game side of a login test. The constructor inits XPlatform on a fresh Robolectric
 * activity against the shared stub server and blocks until init is heard. Each listener callback
 * is appended as a string to heard, so tests wait on and count events instead of keeping callback
 * state. screen() turns the last intent the game started into a live LoginActivity and stores its
 * controller; view, text, type and click act on that activity's visible page, so screen() must run
 * before them.
 */
package com.lordarex.sdk.activities;

import static com.zendavio.game.mx.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKLoginListener;
import com.lordarex.sdk.service.SdkManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

/** The game's side of the login tests: XPlatform inited on a game activity against the stand-in. */
class LoginTestSupport {

    final StubServer server;
    final Activity game;
    /** What the game heard: "init", "login:<uid>", "fail:<code>", "register:<way>:<uid>", "logout". */
    final List<String> heard = new CopyOnWriteArrayList<>();
    final ISDKLoginListener listener = new ISDKLoginListener() {
        public void onSuccess(String userId, String username, String token, String no) { heard.add("login:" + userId); }
        public void onFailed(int code, String extra) { heard.add("fail:" + code); }
    };
    /**
     * Controller of the LoginActivity opened by screen(); null until screen() runs.
     */
    ActivityController<LoginActivity> screen;

    LoginTestSupport() throws Exception {
        server = StubServer.shared();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        XPlatform.getInstance().init(game, new XConfig("1001", "7f3a9c2e5b814d06a1c8e2f4b9d35a70", "0", XConfig.ORIENTATION_PORTRAIT),
                new ISDKListener() {
                    public void onSuccess() { heard.add("init"); }
                    public void onFailed(int code) { heard.add("initfail"); }
                }, () -> heard.add("logout"), (way, uid) -> heard.add("register:" + way + ":" + uid));
        waitFor(() -> heard.contains("init"));
    }

    void login() {
        SdkManager.getInstance().setOperating(false);
        XPlatform.getInstance().login(listener);
        idle();
    }

    /** The LoginActivity the game opened last, shown. */
    LoginActivity screen() {
        idle();
        // Takes the next started intent off the game; an intent for any other activity fails the
        // assertion.
        android.content.Intent it = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), it.getComponent().getClassName());
        screen = Robolectric.buildActivity(LoginActivity.class, it).setup();
        return screen.get();
    }

    /** A new account made on the stand-in (with a phone when asked). */
    StubServer.Account account(boolean withPhone) {
        StubServer.Account a = new StubServer.Account();
        a.id = String.valueOf(server.ids.incrementAndGet());
        // The random name doubles as nickname.
        a.username = a.nickName = name();
        a.password = "pw" + RND.nextInt(100000000);
        a.phone = withPhone ? phone() : null;
        server.accounts.put(a.id, a);
        return a;
    }

    /** Types name and password on the login page and logs in. */
    void loginOnScreen(StubServer.Account a, String password) throws Exception {
        type("x_login_username", a.username);
        type("x_login_password", password);
        click("x_login_btn");
    }

    /** The uid of the account whose register the game heard. */
    String registered(String way) throws Exception {
        String prefix = "register:" + way + ":";
        waitFor(() -> heard.stream().anyMatch(h -> h.startsWith(prefix)));
        // Returns the first matching event, so a test that registers twice the same way must clear
        // heard in between.
        return heard.stream().filter(h -> h.startsWith(prefix)).findFirst().get().substring(prefix.length());
    }

    long count(String h) {
        // Counts exact matches, e.g. "login:7" counts 2 after two logins of account 7.
        return heard.stream().filter(h::equals).count();
    }

    String sms(String phone) throws Exception {
        waitFor(() -> server.smsCodes.containsKey(phone));
        return server.smsCodes.get(phone);
    }

    void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static String name() {
        // t, then nanoTime modulo 10^11 in base 36, then a random number below 1000, so names from
        // separate calls are unlikely to repeat.
        return "t" + Long.toString(System.nanoTime() % 100000000000L, 36) + RND.nextInt(1000);
    }

    /** The view of that id on the page now shown. */
    View view(String id) {
        // Pages are children of the first child of the content view; the loop scans from the last
        // child down and uses the first visible one as the page on top.
        ViewGroup pages = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = pages.getChildCount() - 1; ; i--) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) return pages.getChildAt(i).findViewById(id(id));
        }
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void click(String id) {
        view(id).performClick();
        // Idles so the work posted by the click runs before the test goes on.
        idle();
    }
}
