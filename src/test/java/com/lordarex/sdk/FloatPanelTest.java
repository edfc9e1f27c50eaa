/*
 * Robolectric tests of the float ball, its panel pages, the user center web page and the exit
 * dialog. Each test runs against StubServer with a freshly logged-in account from
 * FloatTestSupport.loggedIn. The helpers act on the page currently shown inside float_fragment:
 * they click, type and read text back. Server-side effects are checked on the Account object and
 * on StubServer's maps. tearDown hides the ball and the panel so the next test starts from the
 * same window state.
 */
package com.lordarex.sdk;

import static com.lordarex.sdk.FloatTestSupport.logouts;
import static com.lordarex.sdk.FloatTestSupport.text;
import static com.lordarex.sdk.FloatTestSupport.view;
import static com.zendavio.game.mx.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.activities.UserCenterActivity;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.flowview.childview.BindPhoneView;
import com.lordarex.sdk.flowview.childview.ModifyPhoneView;
import com.lordarex.sdk.listener.ISDKExitListener;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The float ball, its account panel, the user center and the exit dialog, each after a login through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {

    private StubServer s;
    private StubServer.Account acc;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        s = StubServer.shared();
        // A new Account per test keeps one test's nickname, password and phone changes apart from
        // another's.
        acc = new StubServer.Account();
        game = FloatTestSupport.loggedIn(s, acc);
    }

    @After
    public void tearDown() {
        // Both the float view service and the XPlatform window are hidden, because tests end with
        // the ball or the panel open in different states.
        FloatWindowViewService.getInstance().hideFloatView();
        XPlatform.getInstance().hideFloatWindow();
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void tapBall() throws Exception {
        View ball = view("x_btn");
        // DOWN and UP at the same point make a tap rather than a drag, and a tap is what opens the
        // panel.
        touch(ball, MotionEvent.ACTION_DOWN, 30, 30);
        touch(ball, MotionEvent.ACTION_UP, 30, 30);
        // The panel appears only after the tap is handled, so the helper waits for float_fragment
        // before returning.
        waitFor(() -> view("float_fragment") != null);
    }

    /** The page shown in the panel. */
    private static View page() {
        // The panel shows one page at a time as the first child of float_fragment, and the helpers
        // below look up fields in that page only.
        return ((ViewGroup) view("float_fragment")).getChildAt(0);
    }

    private static void click(String name) throws Exception {
        page().findViewById(id(name)).performClick();
        idle();
    }

    private static void type(String name, String text) {
        EditText field = page().findViewById(id(name));
        // Fails early, naming the field, when the field is hidden, rather than setting text a user
        // could not type.
        assertTrue(name + " is not shown", field.isShown());
        field.setText(text);
    }

    private static String shown(String name) {
        return text(page(), name);
    }

    @Test
    public void ballDragsTapOpensPanelLayAllCloses() throws Exception {
        View ball = view("x_btn");
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        int x0 = lp.x, y0 = lp.y;
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 140, 180);
        touch(ball, MotionEvent.ACTION_MOVE, 160, 230);
        touch(ball, MotionEvent.ACTION_UP, 160, 230);
        // The drag went from (100,100) to (160,230), 60 right and 130 down, and the window moved
        // by the same amounts without opening the panel.
        assertEquals(x0 + 60, lp.x);
        assertEquals(y0 + 130, lp.y);
        assertNull(view("float_fragment"));

        tapBall();
        // While the panel is open the ball is removed; clicking layAll closes the panel and brings
        // the ball back.
        assertNull(view("x_btn"));
        assertEquals("账号：" + acc.username, shown("txtAccount"));
        assertEquals(acc.id, shown("txtUserID"));
        view("layAll").performClick();
        assertNull(view("float_fragment"));
        assertNotNull(view("x_btn"));
    }

    @Test
    public void panelPagesChangeTheAccount() throws Exception {
        tapBall();
        String nick = "昵" + RND.nextInt(100000);
        click("layNickName");
        type("editNickName", nick);
        click("txtModify");
        // The nickname page updates after the server reply, so the test waits for the new name
        // before checking the Account.
        waitFor(() -> nick.equals(shown("txtCurrentNickName")));
        assertEquals(nick, acc.nickName);
        click("back_iv");
        assertEquals(nick, shown("txtNickName"));

        String pwd = "np" + RND.nextInt(1000000);
        click("layPassword");
        type("editOldPassword", acc.password);
        type("editNewPassword", pwd);
        type("editNewPassword2", pwd);
        click("txtModify");
        // The new password is also saved on the device under plocal_f_password, through the
        // com.lordarex StoreUtils rather than the torlavio one.
        waitFor(() -> pwd.equals(StoreUtils.getString(game, "plocal_f_password")));
        assertEquals(pwd, acc.password);
        click("back_iv");

        String phone = phone(), phone2 = phone();
        click("layPhone");
        // With no phone bound, layPhone opens BindPhoneView; after binding, the same entry opens
        // ModifyPhoneView.
        assertTrue(page() instanceof BindPhoneView);
        type("editPhone", phone);
        click("txtSendCode");
        // The test takes the disabled send button as the sign that the code went out, then reads
        // that code from smsCodes.
        waitFor(() -> !page().findViewById(id("txtSendCode")).isEnabled());
        type("editVeryCode", s.smsCodes.get(phone));
        click("txtBindPhone");
        waitFor(() -> phone.equals(shown("txtStrPhone")));
        assertEquals(phone, acc.phone);

        click("layPhone");
        assertTrue(page() instanceof ModifyPhoneView);
        type("editOldPhone", phone);
        type("editNewPhone", phone2);
        click("txtSendCode");
        // Here the test waits on smsCodes directly, for the new number's code.
        waitFor(() -> s.smsCodes.containsKey(phone2));
        type("editVeryCode", s.smsCodes.get(phone2));
        click("txtModify");
        waitFor(() -> phone2.equals(shown("txtStrPhone")));
        assertEquals(phone2, acc.phone);
    }

    /** An order of this account on the server, made i ms from now. */
    private void addOrder(int i, String productName, int price, int state) {
        StubServer.Order o = new StubServer.Order();
        o.orderId = "FO" + s.ids.incrementAndGet();
        o.uid = acc.id;
        o.productName = productName;
        o.price = price;
        o.payType = 1;
        o.state = state;
        // createTime is now plus i, so a larger i makes a newer order.
        o.createTime = System.currentTimeMillis() + i;
        s.orders.put(o.orderId, o);
    }

    @Test
    public void panelListsOrdersAndContactsAndSwitches() throws Exception {
        // Two orders are created: i 0 with price 600 and state 1, and i 1 with price 601 and state
        // 3.
        for (int i = 0; i < 2; i++) addOrder(i, "礼包" + i, 600 + i, i == 0 ? 1 : 3);
        tapBall();
        click("layRechargeHis");
        ListView list = page().findViewById(id("hisListView"));
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the i 1 order, so the list is newest first; 601 shows as 6.01元, a price in
        // hundredths, and state 3 shows as 已完成.
        assertEquals("商品名称：礼包1", text(row, "txtGoodName"));
        assertEquals("充值金额：6.01元", text(row, "txtPayAmount"));
        assertEquals("消费状态：已完成", text(row, "txtPayStatue"));
        assertEquals("支付方式：支付宝", text(row, "txtPayType"));
        click("back_iv");

        // the company record of the game's init reply
        JSONObject company = ((JSONObject) s.state.get("initConfig:1001")).getJSONObject("companyInfo");
        click("layConnect");
        // The contact page fills in after loading, so the test waits for the company name and then
        // checks the other two fields.
        waitFor(() -> company.getString("companyName").equals(shown("txtCompany")));
        assertEquals(company.getString("supportQQ"), shown("txtQQ"));
        assertEquals(company.getString("contactPhone"), shown("txtPhone"));
        click("back_iv");

        // the float-ball switch: off, so closing the panel brings no ball back
        click("mSwitch");
        assertFalse(XPlatform.isVisableFloatBall());
        view("layAll").performClick();
        assertNull(view("float_fragment"));
        assertNull(view("x_btn"));

        // Both the flag and the window have to be restored before tapBall can find x_btn again.
        XPlatform.setIsVisableFloatBall(true);
        XPlatform.getInstance().showFloatWindow();
        tapBall();
        click("laySwitchAccount");
        assertNull(view("float_fragment"));
        assertNull(view("x_btn"));
        // Switching account clears the logged-in user and starts LoginActivity from the game
        // activity.
        assertNull(DataManager.getInstance().getCurrLoginedUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedInputsLeaveTheAccount() throws Exception {
        String oldPwd = acc.password;
        tapBall();
        click("layPassword");
        // No old password is typed, and the mismatch of the two new ones is reported by toast
        // right after the click, with no wait.
        type("editNewPassword", "a" + RND.nextInt(100000));
        type("editNewPassword2", "b" + RND.nextInt(100000));
        click("txtModify");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        click("back_iv");

        String phone = phone();
        click("layPhone");
        type("editPhone", phone);
        click("txtSendCode");
        waitFor(() -> s.smsCodes.containsKey(phone));
        // Picks a code that is sure to differ from the one issued.
        type("editVeryCode", "123456".equals(s.smsCodes.get(phone)) ? "654321" : "123456");
        click("txtBindPhone");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The page stays on BindPhoneView, and neither the phone nor the password changes.
        assertTrue(page() instanceof BindPhoneView);
        assertNull(acc.phone);
        assertEquals(oldPwd, acc.password);
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        String oldPwd = acc.password, pwd = "np" + RND.nextInt(100000);
        tapBall();
        click("layPassword");
        // Appending x makes the old password wrong whatever value it was drawn with.
        type("editOldPassword", oldPwd + "x");
        type("editNewPassword", pwd);
        type("editNewPassword2", pwd);
        click("txtModify");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(oldPwd, acc.password);
    }

    @Test
    public void wrongOldPhoneKeepsTheBoundPhone() throws Exception {
        StubServer.Account bound = new StubServer.Account();
        bound.phone = phone();
        // Logs in again as an account with a phone already bound, replacing game and acc for the
        // rest of the test.
        game = FloatTestSupport.loggedIn(s, acc = bound);
        String phone2 = phone();
        tapBall();
        click("layPhone");
        assertTrue(page() instanceof ModifyPhoneView);
        // A freshly drawn number is typed as the old phone instead of bound.phone.
        type("editOldPhone", phone());
        type("editNewPhone", phone2);
        click("txtSendCode");
        waitFor(() -> s.smsCodes.containsKey(phone2));
        type("editVeryCode", s.smsCodes.get(phone2));
        click("txtModify");
        waitFor(() -> "原手机号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(bound.phone, acc.phone);
    }

    @Test
    public void ordersBeforeARowLackingAFieldAreListed() throws Exception {
        addOrder(0, null, 600, 1); // the older order has no product name
        addOrder(1, "礼包", 600, 1);
        tapBall();
        click("layRechargeHis");
        ListView list = page().findViewById(id("hisListView"));
        // Only one row appears: the newer order, listed ahead of the one without a product name,
        // is kept, and the nameless one is left out.
        waitFor(() -> list.getCount() == 1);
        assertEquals("商品名称：礼包", text(list.getAdapter().getView(0, null, list), "txtGoodName"));
    }

    @Test
    public void userCenterOpensWithUserAndItsScriptInterfaceWorks() throws Exception {
        view("x_xmt_title1").performClick();
        Intent it = shadowOf(game).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), it.getComponent().getClassName());
        String url = it.getStringExtra("url");
        // The URL carries gameId 1001, the account's uid and token, and further parameters after
        // the final &.
        assertTrue(url, url.startsWith(SdkManager.getInstance().getSdkConfig().getUseCenterUrl()
                + "/m_usercenter.html?gameId=1001&uid=" + acc.id + "&token=" + acc.token + "&"));
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class, it).setup().get();
        WebView web = uc.findViewById(id("x_u_webaccount"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("用户中心", text(uc.getWindow().getDecorView(), "x_u_title"));

        // The page's JavaScript reaches the activity through the interface registered as platform.
        UserCenterActivity.JsCallInterface js = (UserCenterActivity.JsCallInterface) shadowOf(web).getJavascriptInterface("platform");
        js.copyToClipboard("copied " + acc.id);
        ClipboardManager cm = (ClipboardManager) uc.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied " + acc.id, cm.getPrimaryClip().getItemAt(0).getText().toString());
        String phone = phone();
        js.sendSMS(phone);
        waitFor(() -> s.smsCodes.containsKey(phone));
        int yuan = 1 + RND.nextInt(50);
        // Example: yuan 7 gives "0,coin7,7,70", and the assertions expect price 700 in hundredths,
        // coinNum "70" and the account's uid.
        js.payForCoin("0,coin" + yuan + "," + yuan + "," + yuan * 10);
        idle();
        JSONObject payData = new JSONObject(shadowOf(uc).getNextStartedActivity().getStringExtra("payData"));
        assertEquals(yuan * 100, payData.getInt("price"));
        assertEquals(String.valueOf(yuan * 10), payData.getString("coinNum"));
        assertEquals(acc.id, payData.getString("uid"));
        // the page calls logout on the WebView's own thread
        int before = logouts.get();
        // Joining makes sure the call itself has returned, while the finish it triggers may come
        // later, hence the wait on isFinishing.
        Thread bridge = new Thread(js::logout);
        bridge.start();
        bridge.join();
        waitFor(uc::isFinishing);
        assertNull(DataManager.getInstance().getCurrLoginedUser());
        assertEquals(before + 1, logouts.get());
        assertNull(view("x_btn"));

        // the menu's switch-account entry
        game = FloatTestSupport.loggedIn(s, acc = new StubServer.Account());
        // This entry logs out at once: the checks right after the click need no wait, and the
        // logout count ends two above the starting value.
        view("x_xmt_title3").performClick();
        assertNull(DataManager.getInstance().getCurrLoginedUser());
        assertEquals(before + 2, logouts.get());
        assertNull(view("x_btn"));
    }

    @Test
    public void userCenterCoinPriceKeepsItsCents() throws Exception {
        Intent it = new Intent(game, UserCenterActivity.class).putExtra("title", "用户中心")
                .putExtra("url", SdkManager.getInstance().getSdkConfig().getUseCenterUrl() + "/m_usercenter.html");
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class, it).setup().get();
        WebView web = uc.findViewById(id("x_u_webaccount"));
        UserCenterActivity.JsCallInterface js = (UserCenterActivity.JsCallInterface) shadowOf(web).getJavascriptInterface("platform");
        // The price field 4.99 is expected as 499 hundredths, keeping the cents rather than whole
        // yuan.
        js.payForCoin("0,coin5,4.99,5");
        idle();
        assertEquals(499, new JSONObject(shadowOf(uc).getNextStartedActivity().getStringExtra("payData")).getInt("price"));
    }

    @Test
    public void exitDialogReachesTheListener() throws Exception {
        // Two counters live in an array so the anonymous listener can change them: index 0 counts
        // onExit and index 1 counts onCancel.
        final int[] calls = new int[2];
        ISDKExitListener listener = new ISDKExitListener() {
            public void onExit() { calls[0]++; }
            public void onCancel() { calls[1]++; }
        };
        XPlatform.getInstance().exit(game, listener);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(id("x_exit_cancel")).performClick();
        assertEquals(0, calls[0]);
        assertEquals(1, calls[1]);
        assertFalse(d.isShowing());
        // Cancelling closes the dialog and leaves the ball, while confirming below closes it and
        // removes the ball.
        assertNotNull(view("x_btn"));

        XPlatform.getInstance().exit(game, listener);
        d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(id("x_exit_ok")).performClick();
        assertEquals(1, calls[0]);
        assertFalse(d.isShowing());
        assertNull(view("x_btn"));
    }
}
