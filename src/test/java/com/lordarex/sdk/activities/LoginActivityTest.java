/*
 * Drives the login screens end to end in Robolectric. Each test builds a LoginTestSupport, starts
 * login or quietLogin, opens the LoginActivity the game launched, types and clicks by view id, and
 * then waits for the listener strings it records or for state in the shared stub server. Accounts,
 * SMS codes and tokens live in that server, so tests make fresh random accounts and read codes out
 * of it. Flows include password login and its failure, register by name, phone and one key,
 * password recovery, saved accounts with token relogin, real-name checks before pay, and phone
 * binding after the screen is destroyed.
 */
package com.lordarex.sdk.activities;

import static com.zendavio.game.mx.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.listener.ISDKPayListener;
import com.lordarex.sdk.plugin.activities.SimplePayActivity;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.utils.GlobalTimer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import stub.server.StubServer;

/** Each job from XPlatform.login / quietLogin against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginWithPassword() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        StubServer.Account a = t.account(false);
        t.login();
        t.screen();
        t.loginOnScreen(a, a.password);
        // Success is seen through the login listener; the finishing screen and the stored token
        // then show that the activity closed itself and DataManager holds the server's token.
        waitFor(() -> t.heard.contains("login:" + a.id));
        assertTrue(t.screen.get().isFinishing());
        assertEquals(a.token, DataManager.getInstance().getCurrLoginedUser().getToken());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        StubServer.Account a = t.account(false);
        t.login();
        t.screen();
        // Appending one character makes the typed password differ from the stored one.
        t.loginOnScreen(a, a.password + "x");
        t.waitToast("密码错误");
        assertFalse(t.screen.get().isFinishing());
        // A refused attempt must not reach the game's login listener at all.
        assertTrue(t.heard.stream().noneMatch(h -> h.startsWith("login:")));
    }

    @Test
    public void registerByNameAndByPhone() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        t.login();
        t.screen();
        t.click("x_login_register");
        String name = LoginTestSupport.name();
        t.type("x_register_username", name);
        t.type("x_register_password", "pw" + RND.nextInt(1000000));
        t.click("x_register_btn");
        // registered waits for the register callback with way normal and returns its uid, which
        // the login event must then carry.
        String uid = t.registered("normal");
        waitFor(() -> t.heard.contains("login:" + uid));
        assertEquals(name, t.server.accounts.get(uid).username);

        // Switching account brings the login screen back, so the phone registration runs on a new
        // LoginActivity.
        XPlatform.getInstance().switchAccount();
        t.screen();
        t.click("x_login_register");
        t.click("x_register_phone");
        String phone = phone();
        t.type("x_phone", phone);
        t.click("x_sendcode");
        // The code is read from the server's SMS store.
        t.type("x_code", t.sms(phone));
        t.click("x_register_btn");
        String uid2 = t.registered("phone");
        waitFor(() -> t.heard.contains("login:" + uid2));
        assertEquals(phone, t.server.accounts.get(uid2).phone);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        t.login();
        t.screen();
        t.click("x_login_register");
        t.click("x_register_phone");
        String phone = phone();
        t.type("x_phone", phone);
        t.click("x_sendcode");
        // Maps the real code c to c % 999999 + 1, which differs from c for any c from 0 to 999999:
        // 123456 becomes 123457, and 999999 becomes 1.
        t.type("x_code", String.valueOf(Integer.parseInt(t.sms(phone)) % 999999 + 1));
        t.click("x_register_btn");
        t.waitToast("验证码错误");
        // A refused registration must leave no account named after the phone.
        assertNull(t.server.accountByName(phone));
        assertFalse(t.screen.get().isFinishing());
    }

    @Test
    public void oneKeyRegister() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        t.login();
        t.screen();
        t.click("x_login_onekey");
        String uid = t.registered("normal");
        StubServer.Account a = t.server.accounts.get(uid);
        // The one-key dialog shows the generated credentials, which must also be stored locally
        // under the fast-login keys.
        Dialog shown = ShadowDialog.getLatestDialog();
        String info = ((TextView) shown.findViewById(id("x_confirm_content"))).getText().toString();
        assertTrue(info.contains(a.username) && info.contains(a.password));
        assertEquals(a.username, StoreUtils.getString(t.game, Constants.SKEY_FAST_USERNAME));
        assertEquals(a.password, StoreUtils.getString(t.game, Constants.SKEY_FAST_PASSWORD));
        // The login event is awaited only after the dialog is dismissed with cancel.
        shown.findViewById(id("x_confirm_cancel")).performClick();
        waitFor(() -> t.heard.contains("login:" + uid));
    }

    @Test
    public void oneKeyInfoShowsAgainAfterItsScreenWentAway() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        t.login();
        t.screen();
        t.click("x_login_onekey");
        t.registered("normal");
        Dialog first = ShadowDialog.getLatestDialog();
        // Destroying the first screen while its dialog is up checks that a later one-key register
        // shows a new dialog rather than the old one.
        t.screen.pause().stop().destroy();
        XPlatform.getInstance().switchAccount();
        t.screen();
        // Cleared so registered() finds the second register event, not the first.
        t.heard.clear();
        t.click("x_login_onekey");
        String uid = t.registered("normal");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotEquals(first, shown);
        assertTrue(shown.isShowing());
        String info = ((TextView) shown.findViewById(id("x_confirm_content"))).getText().toString();
        assertTrue(info.contains(t.server.accounts.get(uid).username));
        shown.findViewById(id("x_confirm_cancel")).performClick();
    }

    @Test
    public void forgotPassword() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        StubServer.Account a = t.account(true);
        t.login();
        t.screen();
        t.click("x_login_forget");
        // The help page's site, phone and QQ must equal the company info in the server's init
        // config.
        t.click("x_findpwd_help");
        JSONObject company = ((JSONObject) t.server.state.get("initConfig:1001")).getJSONObject("companyInfo");
        assertEquals(company.getString("webSiteUrl"), t.text("x_help_site"));
        assertEquals(company.getString("contactPhone"), t.text("x_help_phone"));
        assertEquals(company.getString("supportQQ"), t.text("x_help_qq"));
        t.click("x_back");
        t.click("x_findpwd_phone");
        t.type("x_phone", a.phone);
        t.click("x_sendcode");
        t.type("x_code", t.sms(a.phone));
        t.click("x_next");
        String password = "np" + RND.nextInt(1000000);
        t.type("x_password", password);
        t.click("x_findpwd_submit");
        // After the reset the login page returns with the phone filled in as the username.
        waitFor(() -> t.view("x_login_username") != null && a.phone.equals(t.text("x_login_username")));
        t.type("x_login_password", password);
        t.click("x_login_btn");
        waitFor(() -> t.heard.contains("login:" + a.id));
    }

    @Test
    public void unknownPhoneIsTold() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        t.login();
        t.screen();
        t.click("x_login_forget");
        t.click("x_findpwd_phone");
        String phone = phone();
        t.type("x_phone", phone);
        t.click("x_sendcode");
        // The expected text comes from the screen's own string resource, read through str.
        t.waitToast(t.screen.get().str("x_phone_unknown"));
        // No SMS code may be issued for a phone with no account.
        assertFalse(t.server.smsCodes.containsKey(phone));
    }

    @Test
    public void savedAccountsAndToken() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        StubServer.Account a = t.account(false), b = t.account(false);
        t.login();
        t.screen();
        t.loginOnScreen(a, a.password);
        XPlatform.getInstance().switchAccount();
        t.screen();
        t.loginOnScreen(b, b.password);
        waitFor(() -> t.heard.contains("login:" + b.id));
        // the last account logs in by its saved token after two seconds
        String token = b.token;
        t.login();
        // Moves the main looper clock past the two second delay so the token login fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Two logins for b: the one on screen and the one by token.
        waitFor(() -> t.count("login:" + b.id) == 2);
        assertNotEquals(token, b.token);
        // change account: the saved list removes a, then picks b
        t.login();
        ((DialogFragment) t.game.getFragmentManager().findFragmentByTag("AutoLoginDialog")).getView()
                .findViewById(id("x_autologin_changeuser")).performClick();
        t.screen();
        t.click("x_login_users");
        ListView users = ((DialogFragment) t.screen.get().getFragmentManager().findFragmentByTag("UserListDialog"))
                .getView().findViewById(id("x_userlist"));
        // Deletes the row at position 1; afterwards exactly one saved account must be left.
        users.getAdapter().getView(1, null, users).findViewById(id("x_del_button")).performClick();
        assertEquals(1, DataManager.getInstance().getAllLoginedUsersWithoutSdk(t.game).size());
        // The server is set to reject a token once, so picking b from the list has to obtain a new
        // token.
        t.server.state.put("tokenInvalidTimes", 1L);
        // Robolectric ends each test's Application with onTerminate, which stops GlobalTimer for
        // good; a new process would have a fresh one
        java.lang.reflect.Field timer = GlobalTimer.class.getDeclaredField("instance");
        timer.setAccessible(true);
        // The static instance is set to null so the timer stopped at the end of an earlier test is
        // not reused.
        timer.set(null, null);
        try {
            // Picking row 0 logs in the remaining account, b, its third login event in this test.
            users.performItemClick(null, 0, 0);
            waitFor(() -> t.count("login:" + b.id) == 3);
            // TokenRefresher gets a new token through loginToken and keeps it
            String picked = b.token;
            // The token must change again and the saved last user must hold the new one.
            waitFor(() -> !picked.equals(b.token) && b.token.equals(DataManager.getInstance().getLastLoginedUser(t.game).getToken()));
        } finally {
            // Removed in finally so later tests on the same server are not refused.
            t.server.state.remove("tokenInvalidTimes");
        }
    }

    @Test
    public void savedAccountsListClosesWhenItsScreenIsMadeAgain() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        StubServer.Account a = t.account(false);
        t.login();
        t.screen();
        t.loginOnScreen(a, a.password);
        waitFor(() -> t.heard.contains("login:" + a.id));
        XPlatform.getInstance().switchAccount();
        t.screen();
        t.click("x_login_users");
        // Recreating the screen must leave no saved-users dialog behind.
        t.screen.recreate();
        idle();
        assertNull(t.screen.get().getFragmentManager().findFragmentByTag("UserListDialog"));
    }

    @Test
    public void quietLogin() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        XPlatform.getInstance().quietLogin(t.listener);
        // With no saved fast account, quietLogin registers one; the wait also covers its password
        // being stored.
        String uid = t.registered("normal");
        StubServer.Account a = t.server.accounts.get(uid);
        waitFor(() -> t.heard.contains("login:" + uid) && a.password.equals(StoreUtils.getString(t.game, Constants.SKEY_FAST_PASSWORD)));
        // The second quietLogin must log the same account in again without another register, hence
        // a single register event.
        XPlatform.getInstance().quietLogin(t.listener);
        waitFor(() -> t.count("login:" + uid) == 2);
        assertEquals(1, t.heard.stream().filter(h -> h.startsWith("register:")).count());
    }

    @Test
    public void realNameIsAskedBeforePayOfEachAccount() throws Exception {
        // The flag is turned on in the shared server config and turned off in finally so other
        // tests see it off.
        JSONObject company = ((JSONObject) StubServer.shared().state.get("initConfig:1001")).getJSONObject("companyInfo");
        company.put("realNameCheckEnabled", true);
        try {
            LoginTestSupport t = new LoginTestSupport();
            XPlatform.getInstance().logout(); // an earlier user's real name is not this one's
            StubServer.Account a = t.account(false), b = t.account(false);
            t.login();
            t.screen();
            t.loginOnScreen(a, a.password);
            waitFor(() -> t.heard.contains("login:" + a.id));
            PayOrder order = new PayOrder();
            // Price from 100 to 5000 in steps of 100.
            order.setPrice(100 * (1 + RND.nextInt(50)));
            order.setProductID("p" + RND.nextInt(1000));
            order.setProductName("gems");
            order.setProductDesc("a bag of gems");
            ISDKPayListener ignored = new ISDKPayListener() {
                public void onSuccess(String orderId) { }
                public void onFailed(int innerCode) { }
            };
            XPlatform.getInstance().pay(t.game, order, ignored);
            // pay opens a LoginActivity flagged fromPay before any pay screen.
            assertTrue(t.screen().getIntent().getBooleanExtra("fromPay", false));
            // An ID card for someone 20 to 49 years old, made by the shared idCard helper.
            String idCard = idCard(LocalDate.now().minusYears(20 + RND.nextInt(30)));
            t.type("x_realname_name", "张" + "伟芳娜敏静丽强磊军洋".charAt(RND.nextInt(10)));
            t.type("x_realname_idcard", idCard);
            t.click("x_realname_submit");
            waitFor(() -> t.screen.get().isFinishing());
            assertTrue(SdkManager.getInstance().isRealnameAuth());
            assertEquals(idCard, a.idCard);
            // Once the real name is accepted, pay carries on to SimplePayActivity.
            assertEquals(SimplePayActivity.class.getName(), shadowOf(t.game).getNextStartedActivity().getComponent().getClassName());

            // the next account, with no real name of its own, is asked again
            XPlatform.getInstance().switchAccount();
            t.screen();
            t.loginOnScreen(b, b.password);
            waitFor(() -> t.heard.contains("login:" + b.id));
            // Reset so the second pay starts with the flag cleared, as login() does before each
            // login.
            SdkManager.getInstance().setOperating(false);
            XPlatform.getInstance().pay(t.game, order, ignored);
            // b has no ID card of its own, so pay asks for the real name again.
            assertTrue(t.screen().getIntent().getBooleanExtra("fromPay", false));
        } finally {
            company.put("realNameCheckEnabled", false);
        }
    }

    @Test
    public void bindPhoneReopened() throws Exception {
        LoginTestSupport t = new LoginTestSupport();
        t.login();
        t.screen();
        t.click("x_login_onekey");
        String uid = t.registered("normal");
        // Confirm on the one-key dialog leads on to the phone binding page.
        ShadowDialog.getLatestDialog().findViewById(id("x_confirm_ok")).performClick();
        String phone = phone();
        t.type("x_phone", phone);
        t.click("x_sendcode");
        String code = t.sms(phone);
        // left to read the SMS; the game's onNewIntent reopens the binding
        t.screen.pause().stop().destroy();
        // The test expects this to open LoginActivity again with the typed phone still in place.
        XPlatform.getInstance().onNewIntent();
        t.screen();
        waitFor(() -> t.view("x_phone") != null && phone.equals(t.text("x_phone")));
        // No login is reported while the binding is unfinished.
        assertFalse(t.heard.contains("login:" + uid));
        t.type("x_code", code);
        t.click("x_bind_btn");
        waitFor(() -> t.heard.contains("login:" + uid));
        assertEquals(phone, t.server.accounts.get(uid).phone);
    }
}
