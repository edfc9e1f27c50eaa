/*
 * Exercises the pay screens against the shared stub server in Robolectric. Each test makes a
 * PayTestSupport, whose pay intents open SimplePayActivity or, retargeted, PayActivity; helpers
 * choose a method by grid position and click by view id. Outcomes are checked three ways: which
 * result view is visible, the string the game's pay listener produced through t.result, and the
 * order or account state on the server. Web flows are driven by calling the JavaScript interface
 * named platform reflectively, as a page would.
 */
package com.lordarex.sdk.plugin;

import static com.lordarex.sdk.plugin.PayTestSupport.assertOk;
import static com.lordarex.sdk.plugin.PayTestSupport.click;
import static com.lordarex.sdk.plugin.PayTestSupport.install;
import static com.lordarex.sdk.plugin.PayTestSupport.view;
import static com.zendavio.game.mx.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lordarex.sdk.activities.UserCenterActivity;
import com.lordarex.sdk.plugin.activities.PayActivity;
import com.lordarex.sdk.plugin.activities.PayForWebActivity;
import com.lordarex.sdk.plugin.activities.SimplePayActivity;
import com.lordarex.sdk.plugin.pay.weixin.WXH5Activity;
import com.lordarex.sdk.service.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stub.server.OrderRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Fails unless the intent targets SimplePayActivity, then builds and shows it.
     */
    private static SimplePayActivity open(Intent it) {
        assertEquals(SimplePayActivity.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(SimplePayActivity.class, it).setup().get();
    }

    /**
     * Clicks the item view the adapter builds for that position, then idles so the choice takes
     * effect.
     */
    private static void choose(android.app.Activity screen, int position) {
        GridView grid = view(screen, "x_p_paygridview");
        grid.getAdapter().getView(position, null, grid).performClick();
        idle();
    }

    private static boolean shown(android.app.Activity screen, String id) {
        return view(screen, id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void alipayWithoutTheAlipayAppFails() throws Exception {
        PayTestSupport t = new PayTestSupport(0);
        // Price in fen, 100 to 9999, shown as yuan and two-digit fen: 1234 shows ¥12.34 and 105
        // shows ¥1.05.
        int fen = 100 + RND.nextInt(9900);
        SimplePayActivity screen = open(t.pay(fen));
        assertEquals(String.format("\u00a5%d.%02d", fen / 100, fen % 100), ((TextView) view(screen, "x_p_pay_price")).getText().toString());
        // The simple screen offers two methods.
        assertEquals(2, ((GridView) view(screen, "x_p_paygridview")).getAdapter().getCount());
        // Paying with the default choice fails because no Alipay app is installed, yet the order
        // was already made at the full price.
        click(screen, "x_p_paybtn2");
        waitFor(() -> shown(screen, "x_p_result_fail"));
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertEquals(fen, t.lastOrder().price);
        click(screen, "x_p_pay_result_btn");
        assertEquals("fail:1", t.result(0));
    }

    @Test
    public void wechatH5AsksTheServerWhetherPaid() throws Exception {
        PayTestSupport t = new PayTestSupport(0);
        install("com.tencent.mm");
        // The same flow twice: unpaid, the server's answer leads to fail:1; paid, to an ok result
        // for weixinpay.
        for (boolean paid : new boolean[] {false, true}) {
            SimplePayActivity screen = open(t.pay(600));
            choose(screen, 1);
            click(screen, "x_p_paybtn2");
            Intent[] h5 = new Intent[1];
            // Polls until the pay screen starts the H5 activity, keeping its intent.
            waitFor(() -> (h5[0] = shadowOf(screen).getNextStartedActivity()) != null);
            StubServer.Order order = t.lastOrder();
            WXH5Activity page = Robolectric.buildActivity(WXH5Activity.class, h5[0]).setup().get();
            ShadowWebView web = shadowOf((WebView) view(page, "x_p_u_web_client"));
            // The page must load the server's h5pay URL for this order with a redirect_url, and
            // send the local host as Referer.
            assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("http://127.0.0.1:" + t.server.port()
                    + "/easily-plus-server/mobile/order/h5pay?orderId=" + order.orderId + "&redirect_url="));
            assertEquals("http://127.0.0.1", web.getLastAdditionalHttpHeaders().get("Referer"));
            if (paid) OrderRoutes.markPaid(t.server, order.orderId);
            Object js = web.getJavascriptInterface("platform");
            // Called as the page would on return; the screen then shows its paying state and asks
            // the server when confirmed.
            js.getClass().getMethod("wxPayResult").invoke(js);
            idle();
            assertTrue(shown(screen, "x_p_pay_paying"));
            click(screen, "x_p_pay_paying_suc");
            if (paid) {
                assertOk(t.result(1), order, "weixinpay");
            } else {
                assertEquals("fail:1", t.result(0));
            }
        }
    }

    /** Opens PayActivity with the extras the game's pay gives its pay screen and pays with coins. */
    private static PayActivity coinPay(PayTestSupport t, int fen) {
        // Copies the SimplePayActivity intent with its extras and retargets it at PayActivity.
        Intent it = new Intent(t.pay(fen)).setClass(RuntimeEnvironment.getApplication(), PayActivity.class);
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, it).setup().get();
        // PayActivity offers four methods; position 3 is coin pay.
        assertEquals(4, ((GridView) view(screen, "x_p_paygridview")).getAdapter().getCount());
        choose(screen, 3);
        click(screen, "x_p_paybtn");
        assertTrue(shown(screen, "x_p_pay_coin_view") && shown(screen, "x_p_coin_pay_enough"));
        // Coins needed are fen / 100 in integer division, so 1250 needs 12.
        assertEquals("" + fen / 100, ((TextView) view(screen, "x_p_req_coin1")).getText().toString());
        click(screen, "x_p_coin_pay_btn");
        return screen;
    }

    @Test
    public void payActivityPaysWithCoins() throws Exception {
        // Starts with 20 to 69 coins, never fewer than the 12 needed.
        PayTestSupport t = new PayTestSupport(20 + RND.nextInt(50));
        long before = t.acc.coinNum;
        PayActivity screen = coinPay(t, 1250);
        waitFor(() -> shown(screen, "x_p_result_suc"));
        assertFalse(shown(screen, "x_p_pay_coin_view"));
        click(screen, "x_p_pay_result_btn");
        assertTrue(t.result(0).startsWith("ok:{\"orderId\":\"" + t.lastOrder().orderId + "\""));
        // Both the server's and DataManager's balance drop by 12.
        assertEquals(before - 12, t.acc.coinNum);
        assertEquals(before - 12, DataManager.getInstance().getCoinNum());
    }

    @Test
    public void coinPayIsRefusedWhenTheAccountHasTooFew() throws Exception {
        PayTestSupport t = new PayTestSupport(50);
        // Lowered on the server after login, so the screen still shows enough coins and only the
        // server can refuse.
        t.acc.coinNum = 3; // spent elsewhere since the login
        PayActivity screen = coinPay(t, 1250);
        waitFor(() -> shown(screen, "x_p_result_fail"));
        assertFalse(shown(screen, "x_p_pay_coin_view"));
        click(screen, "x_p_pay_result_btn");
        assertEquals("fail:1", t.result(0));
        // The refused pay leaves the server balance untouched.
        assertEquals(3, t.acc.coinNum);
    }

    @Test
    public void userCenterCoinPurchaseIsACoinOrderAndAFailedOneAddsNoCoins() throws Exception {
        PayTestSupport t = new PayTestSupport(5);
        int coins = 10 + RND.nextInt(90);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("title", "用户中心").putExtra("url", "http://127.0.0.1:" + t.server.port() + "/");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, it).setup().get();
        Object js = shadowOf((WebView) view(center, "x_u_webaccount")).getJavascriptInterface("platform");
        // The argument is 0,coinN,N,N; the test expects a coin order with extra N, type 2 and
        // price N * 100.
        js.getClass().getMethod("payForCoin", String.class).invoke(js, "0,coin" + coins + "," + coins + "," + coins);
        idle();
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(PayForWebActivity.class.getName(), web.getComponent().getClassName());
        Robolectric.buildActivity(PayForWebActivity.class, web).setup();
        // The failed web pay is seen only through its toast.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(coins), t.lastOrder().extra);
        assertEquals(2, t.lastOrder().orderType);
        assertEquals(coins * 100, t.lastOrder().price);
        // The balance stays at the 5 passed to PayTestSupport, so the failed purchase added no
        // coins.
        assertEquals(5, DataManager.getInstance().getCoinNum());
    }
}
