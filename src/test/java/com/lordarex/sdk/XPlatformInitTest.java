/*
 * Checks XPlatform.init against the shared stub server. One test expects game 1001 to succeed and
 * load the server's config into SdkManager; the other expects a random unknown id to fail with
 * code 4. Both go through init, which builds a fresh Robolectric activity, stores the listener's
 * outcome in a one-element array and polls the main looper until that outcome is set or about ten
 * seconds pass.
 */
package com.lordarex.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lordarex.sdk.data.SdkConfig;
import com.lordarex.sdk.listener.ILogoutListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.service.SdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Random;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XPlatformInitTest {

    private static final String KEY = "7f3a9c2e5b814d06a1c8e2f4b9d35a70";

    /** "ok" or "failed:<code>" once the init listener is called. */
    private String init(String gameAppId) throws Exception {
        // The returned instance is dropped; the call only makes sure the shared server has been
        // obtained before init runs.
        StubServer.shared();
        final String[] result = new String[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XPlatform.getInstance().init(activity, new XConfig(gameAppId, KEY, "0", XConfig.ORIENTATION_PORTRAIT),
                new ISDKListener() {
                    @Override
                    public void onSuccess() {
                        result[0] = "ok";
                    }

                    @Override
                    public void onFailed(int innerCode) {
                        result[0] = "failed:" + innerCode;
                    }
                }, new ILogoutListener() {
                    @Override
                    public void onLogout() {
                    }
                }, null);
        // Up to 200 rounds of 50 ms, about 10 s. Each round idles the main looper so anything
        // posted to it gets to run; if the listener never fires, the method returns null.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return result[0];
    }

    @Test
    public void initGetsServerConfig() throws Exception {
        assertEquals("ok", init("1001"));
        StubServer s = StubServer.shared();
        // The server's stored init config for game 1001 is the source of the expected support QQ
        // value.
        JSONObject company = ((JSONObject) s.state.get("initConfig:1001")).getJSONObject("companyInfo");
        SdkConfig cfg = SdkManager.getInstance().getSdkConfig();
        // The user-center URL must point at the local server's own port.
        assertEquals("http://127.0.0.1:" + s.port(), cfg.getUseCenterUrl());
        assertEquals(company.getString("supportQQ"), cfg.getQQ());
    }

    @Test
    public void unknownGameFailsWith4() throws Exception {
        // A random id from 2000000 to 2999999, so it differs from 1001 and changes between runs.
        assertEquals("failed:4", init(String.valueOf(2000000 + new Random().nextInt(1000000))));
    }
}
