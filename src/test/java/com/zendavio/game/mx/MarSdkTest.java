/*
 * Drives MainActivity's engine-facing methods (login, logout, pay, exit, events, ads) against the
 * shared StubServer and checks both what MARSDK tells a listener and the messages sent to
 * UnityPlayer. setUp clears the ad-control entry and the MggControl singleton, clears recorded
 * Unity messages and tracking calls, starts the activity, registers a listener that appends to
 * events and waits until the MARSDK log shows the account SDK's init result. login goes through
 * the LoginActivity one-key button and a confirm dialog and returns the SDK user, while marUserId
 * reads the MAR user id the server stored for that user. Tests compare ids, prices and flags
 * between server state, Unity messages and the SDK singletons.
 */
package com.zendavio.game.mx;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;
import com.reyun.tracking.sdk.Tracking;
import com.torlavio.sdk.CloudArchive;
import com.torlavio.sdk.EUser;
import com.torlavio.sdk.INetworkTimeListener;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.TrackingConversion;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.platform.MARPlatform;
import com.torlavio.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static com.zendavio.game.mx.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the MAR layer driven from MainActivity as the Unity engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class MarSdkTest {
    private StubServer server;
    private MainActivity game;
    /** What MARSDK tells its listeners, seen by one more listener as URNPlatform registers one. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Echoes Android log output to the console; logged reads the same records through
        // ShadowLog.
        ShadowLog.stream = System.out;
        server = StubServer.shared();
        // Without this key the server falls back to its default ad control, so only tests that put
        // their own control change it.
        server.state.remove("marAdControl:1001");
        // MggControl keeps a static instance; clearing it makes each test get a new one instead of
        // the previous test's.
        Field control = MggControl.class.getDeclaredField("instance");
        control.setAccessible(true);
        control.set(null, null);
        UnityPlayer.messages.clear();
        Tracking.calls.clear();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        MARSDK.getInstance().setSDKListener(new IMARSDKListener() {
            public void onPayResult(int code, String msg) { events.add("pay " + msg); }
            public void onLoginResult(String result) { }
            public void onSwitchAccount(String result) { }
            public void onLogout() { events.add("logout"); }
            public void onRedeemResult(String msg) { }
            public void onResult(int code, String msg) { events.add("result " + code); }
            public void onAuthResult(UToken token) { events.add("auth " + token.isSuc()); }
        });
        // the account SDK's init result, logged by MARSDK as it reaches the game's MARInitListener
        waitFor(() -> logged("onResult code:1 "));
    }

    /**
     * Matches a substring of any MARSDK-tagged message, so the text only has to be part of the
     * logged line.
     */
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MARSDK")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Returns the argument text of each message of the form sdk_callback.<method>(<arg>), in send
     * order; sdk_callback.OnLoginSuc(u7) yields u7.
     */
    private List<String> sent(String method) {
        List<String> found = new ArrayList<>();
        for (String m : UnityPlayer.messages) {
            if (m.startsWith("sdk_callback." + method + "(")) found.add(m.substring(m.indexOf('(') + 1, m.length() - 1));
        }
        return found;
    }

    /**
     * Takes started activities off the application's queue, discarding others, until one for the
     * given class; gives null when the queue runs out.
     */
    private Intent nextScreen(Class<?> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        return null;
    }

    /** The engine's login: the login screen opens and its one-key register logs in. Gives the SDK user. */
    private SimpleUser login() throws Exception {
        // The count taken before the call lets the wait below detect this login even if earlier
        // ones already sent OnLoginSuc.
        int before = sent("OnLoginSuc").size();
        game.login(game);
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, nextScreen(LoginActivity.class)).setup().get();
        // The one-key button leads to a dialog, and its x_confirm_cancel button is pressed so that
        // the login goes on to OnLoginSuc.
        screen.findViewById(id("x_login_onekey")).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog named = ShadowDialog.getLatestDialog();
        named.findViewById(id("x_confirm_cancel")).performClick();
        waitFor(() -> sent("OnLoginSuc").size() > before);
        return DataManager.getInstance().getCurrLoginedUser();
    }

    private String marUserId(SimpleUser user) {
        // Reads the key marUser:1001:<SDK user id>; a map with no such key gives null.
        return (String) server.state.get("marUser:1001:" + user.getId());
    }

    /**
     * A random orderID keeps each order distinct, and desc lets a test send an empty description.
     */
    private String payJson(int price, String desc) {
        return "{\"buyNum\":1,\"orderID\":\"G" + RND.nextInt(1000000) + "\",\"productName\":\"gems\",\"productId\":\"p1\","
                + "\"productDesc\":\"" + desc + "\",\"roleName\":\"r\",\"roleLevel\":3,\"roleId\":\"9\",\"vip\":\"1\",\"extension\":\"x\","
                + "\"payNotifyUrl\":\"none\",\"price\":" + price + ",\"ratio\":10,\"serverId\":\"s1\",\"serverName\":\"one\"}";
    }

    @Test
    public void startInitsTheAccountSdkAndThePlugins() {
        assertTrue(MARSDK.getInstance().getUserPlugin() instanceof EUser);
        assertTrue(MARSDK.getInstance().getActionPlugins().get(0) instanceof TrackingConversion);
        assertTrue(MARSDK.getInstance().getCloudPlugin() instanceof CloudArchive);
        // the tracking parameters were read before TrackingConversion was made
        assertTrue(Tracking.calls.contains("initWithKeyAndChannelId(a5e1c0d9b8f74e6a,_default)"));
        assertNotNull(SdkManager.getInstance().getSdkConfig());
    }

    @Test
    public void loginIsVerifiedByTheMarServer() throws Exception {
        SimpleUser user = login();
        // The first OnLoginSuc argument must be the MAR id the server stored, not the SDK user id.
        assertEquals(marUserId(user), sent("OnLoginSuc").get(0));
        assertEquals(marUserId(user), MARSDK.getInstance().getSeverUserID());
        // the role report reaches no user plug-in: EUser doesn't support it
        assertTrue(logged("not support method:submitExtraData"));
    }

    @Test
    public void failedLoginGivesCode5AndAVisitorLogin() throws Exception {
        game.login(game);
        shadowOf(Looper.getMainLooper()).idle();
        // the login screen is closed without a login; with game type 1 the game logs in as a visitor
        Robolectric.buildActivity(LoginActivity.class, nextScreen(LoginActivity.class)).setup().get().onBackPressed();
        waitFor(() -> !sent("OnLoginSuc").isEmpty());
        // Code 5 must be reported before the successful auth; if "auth true" is missing its index
        // is -1 and the check fails as well.
        int failed = events.indexOf("result 5");
        assertTrue(failed >= 0 && failed < events.indexOf("auth true"));
        assertEquals(marUserId(DataManager.getInstance().getCurrLoginedUser()), sent("OnLoginSuc").get(0));
    }

    @Test
    public void logoutTellsTheGameWithoutLoopingIntoTheSdk() throws Exception {
        SimpleUser user = login();
        game.logout(game);
        // Exactly one message: the game's logout tells Unity once and does not set off the SDK's
        // own logout callback in turn.
        assertEquals(1, sent("OnLogoutSuc").size());
        // the last user's id stays until the next login, for the saves made before the logout
        assertEquals(marUserId(user), MARSDK.getInstance().getSeverUserID());
        assertNotNull(DataManager.getInstance().getCurrLoginedUser());
        // the SDK's own logout (account panel) reaches the game once
        XPlatform.getInstance().logout();
        // The count rising to 2 shows XPlatform's own logout also reaches Unity, once.
        assertEquals(2, sent("OnLogoutSuc").size());
    }

    @Test
    public void autoLoginAsksForTheRealNameWhenTheGameRequiresIt() throws Exception {
        login(); // a new account: no real name on the server
        XPlatform.getInstance().logout(); // and none left of an earlier user on the device
        JSONObject company = ((JSONObject) server.state.get("initConfig:1001")).getJSONObject("companyInfo");
        // Turns on forced real-name at login in the server's init config; finally turns both off
        // because the same config object serves later tests.
        company.put("realNameCheckEnabled", true).put("realNameForceOnLogin", true);
        try {
            game = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A new MainActivity reads the SDK config again, and the wait lasts until it shows the
            // changed flag.
            waitFor(() -> SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin());
            int before = sent("OnLoginSuc").size();
            game.login(game);
            // the saved account logs in by itself after two seconds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            Intent[] asked = new Intent[1];
            // Assigning inside the condition keeps the found intent, since nextScreen discards
            // what it drains.
            waitFor(() -> (asked[0] = nextScreen(LoginActivity.class)) != null);
            assertTrue(asked[0].getBooleanExtra("fromAutoLogin", false));
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, asked[0]).setup().get();
            String valid = idCard(LocalDate.now().minusYears(30));
            // Both an empty number and one whose last character was switched between 1 and 2 must
            // be refused with a toast while the screen stays open.
            for (String refused : new String[] {"", valid.substring(0, 17) + (valid.charAt(17) == '1' ? '2' : '1')}) {
                // The toast count taken before each submit lets the wait see a new toast even when
                // its text equals the previous one.
                int toasts = ShadowToast.shownToastCount();
                ((TextView) screen.findViewById(id("x_realname_name"))).setText("张伟");
                ((TextView) screen.findViewById(id("x_realname_idcard"))).setText(refused);
                screen.findViewById(id("x_realname_submit")).performClick();
                waitFor(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals(ResourceUtils.getString(screen, "R.string.x_realname_failed"), ShadowToast.getTextOfLatestToast());
                assertFalse(screen.isFinishing());
            }
            ((TextView) screen.findViewById(id("x_realname_idcard"))).setText(valid);
            screen.findViewById(id("x_realname_submit")).performClick();
            waitFor(screen::isFinishing);
            // The valid number marks the session as real-name verified before the login completes.
            assertTrue(SdkManager.getInstance().isRealnameAuth());
            waitFor(() -> sent("OnLoginSuc").size() > before);
            assertNotNull(DataManager.getInstance().getCurrLoginedUser());
        } finally {
            company.put("realNameCheckEnabled", false).put("realNameForceOnLogin", false);
        }
    }

    @Test
    public void payReachesThePayScreenInFenAndReportsSuccess() throws Exception {
        login();
        int price = 1 + RND.nextInt(600);
        game.pay(game, payJson(price, "100 gems"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = nextScreen(Class.forName("com.lordarex.sdk.plugin.activities.SimplePayActivity"));
        // The game's price is multiplied by 100 on its way to the pay screen, so a price of 6
        // arrives as 600 in payData.
        assertEquals(price * 100, new JSONObject(screen.getStringExtra("payData")).getInt("price"));
        // the pay screen reports the order paid
        game.sendBroadcast(new Intent("android.intent.action.PAY_RESULT_NOTIFY").setPackage(game.getPackageName())
                .putExtra("code", 0).putExtra("orderResult", "{\"data\":{\"orderId\":\"E77\"}}"));
        // The broadcast carried code 0 and order E77; the message sent to Unity must show
        // payResult 0 and that order id.
        waitFor(() -> !sent("OnPaySuc").isEmpty());
        JSONObject result = new JSONObject(sent("OnPaySuc").get(0));
        assertEquals(0, result.getInt("payResult"));
        assertEquals("E77", result.getString("orderId"));
    }

    @Test
    public void refusedPayIsNoSuccess() throws Exception {
        login();
        game.pay(game, payJson(6, ""));
        // the SDK refuses an order without a description
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("pay ")));
        // Strips the "pay " prefix to leave the msg JSON from onPayResult, where payResult 1 marks
        // the refusal.
        String result = events.stream().filter(e -> e.startsWith("pay ")).findFirst().get().substring(4);
        assertEquals(1, new JSONObject(result).getInt("payResult"));
        assertTrue(sent("OnPaySuc").isEmpty());
    }

    @Test
    public void exitShowsTheSdkExitDialog() throws Exception {
        assertTrue(game.isSupportExit(game));
        final boolean[] exited = {false};
        // The click on x_exit_ok must run the callback before the assert, since no wait follows
        // it.
        MARPlatform.getInstance().exitSDK(() -> exited[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id("x_exit_ok")).performClick();
        assertTrue(exited[0]);
    }

    @Test
    public void propDeliveredAndNetworkTime() throws Exception {
        SimpleUser user = login();
        StubServer.Order order = new StubServer.Order();
        order.orderId = "E" + RND.nextInt(1000000);
        order.uid = user.getId();
        // An order in state 3 owned by this user is put on the server so that the purchase event
        // names an existing order.
        order.state = 3;
        server.orders.put(order.orderId, order);
        game.OnEventPurchase("{\"price\":6,\"buyNum\":1,\"orderId\":\"" + order.orderId + "\"}");
        // Delivery counts as done once the server stores the MAR user id under
        // marDelivered:<orderId>.
        waitFor(() -> marUserId(user).equals(server.state.get("marDelivered:" + order.orderId)));

        // time[0] holds the server time from a success, time[1] the local time from a failure.
        final long[] time = {0, 0};
        INetworkTimeListener listener = new INetworkTimeListener() {
            public void onSuccess(long serverTime) { time[0] = serverTime; }
            public void onFail(long localTime) { time[1] = localTime; }
        };
        MARPlatform.getInstance().getNetworkTime(listener);
        waitFor(() -> time[0] > 0);
        // Pointing the MAR server at an unreachable port makes the second request fail and fall
        // back to onFail.
        MARSDK.getInstance().getSDKParams().put("MAR_SERVER_URL", "http://127.0.0.1:1");
        MARPlatform.getInstance().getNetworkTime(listener);
        waitFor(() -> time[1] > 0);
        // The fallback local time must lie within one minute of the server time reported before.
        assertTrue(Math.abs(time[1] - time[0]) < 60000);
    }

    @Test
    public void rewardVideoWithVideoOn() throws Exception {
        login();
        // The default ad control must have turned video on before the ad is asked for; exactly one
        // OnRewardVideoAd message is then expected.
        waitFor(() -> MggControl.getInstance().getVideoFlag());
        game.ShowVideoAd();
        waitFor(() -> sent("OnRewardVideoAd").size() == 1);
    }

    @Test
    public void noVideoWithVideoOff() throws Exception {
        server.state.put("marAdControl:1001", new JSONObject().put("freeFlag", false).put("disableRealname", true).put("videoFlag", false));
        login();
        // disableRealname arrives in the same control as videoFlag false, so waiting on it shows
        // the control was applied before the ad is asked for.
        waitFor(() -> MggControl.getInstance().isDisableRealnameSwitch());
        game.ShowVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent("OnRewardVideoAd").isEmpty());
    }

    @Test
    public void adFreeUserIsNotAsked() throws Exception {
        server.state.put("marAdControl:1001", new JSONObject().put("freeFlag", true).put("disableRealname", false).put("videoFlag", true));
        login();
        waitFor(() -> MggControl.getInstance().getFreeFlag());
        // The value the server recorded for the control request after the first login; if it is
        // unchanged after the second login, the control was not asked for again.
        Object asked = server.state.get("marAdControlAsked:1001");
        game.logout(game);
        MARPlatform.getInstance().visitorLogin();
        waitFor(() -> sent("OnLoginSuc").size() == 2);
        // The pause gives any late request time to reach the server before the comparison.
        Thread.sleep(300);
        assertEquals(asked, server.state.get("marAdControlAsked:1001"));
    }
}
