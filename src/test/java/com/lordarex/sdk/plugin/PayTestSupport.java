/*
 * Sets up the game side of payment tests. The constructor initialises XPlatform on a Robolectric
 * activity and waits for the init callback. It then registers a fresh account with the given coin
 * balance in the shared StubServer and marks the same user as logged in through DataManager. pay
 * builds a PayOrder and hands it to XPlatform.pay with the shared listener, whose callbacks append
 * "ok:" or "fail:" entries to heard; result reads the entry at a given index once it exists. The
 * static helpers look up views, click them, add installed packages and check the exact success
 * string.
 */
package com.lordarex.sdk.plugin;

import static com.zendavio.game.mx.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKPayListener;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

/** The game's side of the pay tests: XPlatform inited on a game activity, a user with coins on the stand-in. */
class PayTestSupport {

    final StubServer server;
    final Activity game;
    /**
     * Filled in by the constructor; its id keys both server.accounts and the order lookup done in
     * lastOrder.
     */
    final StubServer.Account acc = new StubServer.Account();
    /** What the game's pay listener heard: "ok:<content>" or "fail:<code>". */
    final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Shared by every pay call, so results of several payments append to heard in arrival order;
     * the copy-on-write list lets callbacks add while waitFor reads.
     */
    final ISDKPayListener listener = new ISDKPayListener() {
        public void onSuccess(String content) { heard.add("ok:" + content); }
        public void onFailed(int code) { heard.add("fail:" + code); }
    };

    PayTestSupport(long coins) throws Exception {
        server = StubServer.shared();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array because the anonymous listener can only capture effectively final
        // locals; onSuccess flips it and waitFor below holds the constructor until then.
        final boolean[] inited = {false};
        XPlatform.getInstance().init(game, new XConfig("1001", "7f3a9c2e5b814d06a1c8e2f4b9d35a70", "0", XConfig.ORIENTATION_PORTRAIT),
                new ISDKListener() {
                    public void onSuccess() { inited[0] = true; }
                    public void onFailed(int code) { }
                }, () -> { }, null);
        waitFor(() -> inited[0]);
        // Ids come from the server's shared counter, so each instance gets a distinct account; if
        // the counter stood at 41 the id is "42" and the username "pay42".
        acc.id = String.valueOf(server.ids.incrementAndGet());
        acc.username = "pay" + acc.id;
        // Masking with Long.MAX_VALUE clears the sign bit, so the base-36 token never starts with
        // a minus sign.
        acc.token = "tk" + Long.toString(RND.nextLong() & Long.MAX_VALUE, 36);
        acc.coinNum = coins;
        server.accounts.put(acc.id, acc);
        SimpleUser user = new SimpleUser();
        user.setId(acc.id);
        user.setUsername(acc.username);
        user.setToken(acc.token);
        // The SDK's local session must match the server account, so the same id, name, token and
        // coin balance are set on DataManager.
        DataManager.getInstance().setCurrLoginedUser(user);
        DataManager.getInstance().setCoinNum(coins);
    }

    /** The game pays fen through XPlatform.pay; returns the screen it opened. */
    Intent pay(int fen) {
        PayOrder order = new PayOrder();
        order.setPrice(fen);
        order.setProductID("p" + RND.nextInt(1000));
        order.setProductName("gems");
        order.setProductDesc(fen + " gems");
        order.setPayNotifyUrl("http://127.0.0.1/notify");
        SdkManager.getInstance().setOperating(false);
        XPlatform.getInstance().pay(game, order, listener);
        idle();
        // getNextStartedActivity gives null when pay started no activity.
        return shadowOf(game).getNextStartedActivity();
    }

    StubServer.Order lastOrder() {
        return stub.server.OrderRoutes.lastOrder(server, acc.id);
    }

    /** Waits for the game to hear one more result and returns it. */
    String result(int before) throws Exception {
        // before is the number of results seen before the action, so the returned entry is the
        // first new one even if more arrive later.
        waitFor(() -> heard.size() > before);
        return heard.get(before);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, String name) {
        return (T) a.findViewById(id(name));
    }

    static void click(Activity a, String name) {
        view(a, name).performClick();
        idle();
    }

    /** Installs a package (an app on the device, such as WeChat). */
    static void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = 1;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /**
     * Compares the exact JSON text with orderId before payType, so another key order or an extra
     * field fails the check.
     */
    static void assertOk(String heard, StubServer.Order order, String payType) {
        assertEquals("ok:{\"orderId\":\"" + order.orderId + "\",\"payType\":\"" + payType + "\"}", heard);
    }
}
