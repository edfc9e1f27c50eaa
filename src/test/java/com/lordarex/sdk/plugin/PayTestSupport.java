package com.lordarex.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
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

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** The game's side of the pay tests: XPlatform inited on a game activity, a user with coins on the stand-in. */
class PayTestSupport {

    static final Random RND = new Random();
    final StubServer server;
    final Activity game;
    final StubServer.Account acc = new StubServer.Account();
    /** What the game's pay listener heard: "ok:<content>" or "fail:<code>". */
    final List<String> heard = new CopyOnWriteArrayList<>();
    final ISDKPayListener listener = new ISDKPayListener() {
        public void onSuccess(String content) { heard.add("ok:" + content); }
        public void onFailed(int code) { heard.add("fail:" + code); }
    };

    PayTestSupport(long coins) throws Exception {
        server = StubServer.shared();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] inited = {false};
        XPlatform.getInstance().init(game, new XConfig("1001", "7f3a9c2e5b814d06a1c8e2f4b9d35a70", "0", XConfig.ORIENTATION_PORTRAIT),
                new ISDKListener() {
                    public void onSuccess() { inited[0] = true; }
                    public void onFailed(int code) { }
                }, () -> { }, null);
        waitFor(() -> inited[0]);
        acc.id = String.valueOf(server.ids.incrementAndGet());
        acc.username = "pay" + acc.id;
        acc.token = "tk" + Long.toString(RND.nextLong() & Long.MAX_VALUE, 36);
        acc.coinNum = coins;
        server.accounts.put(acc.id, acc);
        SimpleUser user = new SimpleUser();
        user.setId(acc.id);
        user.setUsername(acc.username);
        user.setToken(acc.token);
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
        return shadowOf(game).getNextStartedActivity();
    }

    StubServer.Order lastOrder() {
        return stub.server.OrderRoutes.lastOrder(server, acc.id);
    }

    /** Waits for the game to hear one more result and returns it. */
    String result(int before) throws Exception {
        waitFor(() -> heard.size() > before);
        return heard.get(before);
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, String name) {
        return (T) a.findViewById(id(name));
    }

    static void click(Activity a, String name) {
        view(a, name).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** Installs a package (an app on the device, such as WeChat). */
    static void install(String pkg, int versionCode, Signature sig) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = versionCode + ".0";
        pi.signatures = sig == null ? null : new Signature[] {sig};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /**
     * Stands in for the Alipay app on the device, which the real Alipay SDK binds to: the package,
     * signed with a certificate that holds the public key the SDK expects of it, and its pay
     * service, which answers every order with the given resultStatus.
     */
    static void installAlipayApp(final String resultStatus) throws Exception {
        // The SDK refuses a pay within 3 s of uptime or of the last pay (a static): each test is a new
        // app process, on a device up for a while.
        Class.forName("com.alipay.sdk.m.y.c").getField("b").setLong(null, -1L);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Object wallet = Class.forName("com.alipay.sdk.m.l.a").getField("b").get(null);
        String pkg = (String) wallet.getClass().getField("a").get(wallet);
        BigInteger modulus = new BigInteger((String) wallet.getClass().getField("c").get(wallet), 16);
        byte[] spki = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, BigInteger.valueOf(65537))).getEncoded();
        byte[] alg = der(0x30, hex("06092A864886F70D01010B"), hex("0500"));
        byte[] name = der(0x30, der(0x31, der(0x30, hex("0603550403"), der(0x0C, "Alipay stand-in".getBytes(StandardCharsets.UTF_8)))));
        byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes(StandardCharsets.US_ASCII)), der(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII)));
        byte[] tbs = der(0x30, der(0x02, new byte[] {1}), alg, name, validity, name, spki);
        install(pkg, 200, new Signature(der(0x30, tbs, alg, der(0x03, new byte[257]))));
        IAlixPay.Stub service = new IAlixPay.Stub() {
            public String Pay(String orderInfo) { return "resultStatus={" + resultStatus + "};memo={stand-in};result={" + orderInfo + "}"; }
            public String pay02(String orderInfo, Map map) { return Pay(orderInfo); }
            public String test() { return ""; }
            public void registerCallback(IRemoteServiceCallback cb) { }
            public void unregisterCallback(IRemoteServiceCallback cb) { }
            public String prePay(String s) { return ""; }
            public void deployFastConnect() { }
            public boolean manager(String s) { return false; }
            public int getVersion() { return 1; }
            public void r03(String a, String b, Map map) { }
            public void registerCallback03(IRemoteServiceCallback cb, String s, Map map) { }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.eg.android.AlipayGphone.IAlixPay").setPackage(pkg), new ComponentName(pkg, "com.alipay.android.app.MspService"), service);
    }

    private static byte[] hex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.write(p, 0, p.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int n = body.size();
        if (n >= 256) {
            out.write(0x82);
            out.write(n >> 8);
        } else if (n >= 128) {
            out.write(0x81);
        }
        out.write(n & 0xff);
        out.write(body.toByteArray(), 0, n);
        return out.toByteArray();
    }

    static void assertOk(String heard, StubServer.Order order, String payType) {
        assertEquals("ok:{\"orderId\":\"" + order.orderId + "\",\"payType\":\"" + payType + "\"}", heard);
    }
}
