/*
 * Checks that MainActivity's event hooks reach the Tracking class as recorded call strings, after
 * start() resets Tracking.calls and visitorLogin supplies the user id. Each test fires one hook
 * and looks for the exact call text, with n used as price, level or step so that a fixed value
 * can't pass by chance. The purchase tests show a payment reported once the register event has
 * changed what StoreUtils keeps under the user's id, and not reported for a user who only logged
 * in.
 */
package com.torlavio.sdk;

import com.reyun.tracking.sdk.Tracking;
import com.torlavio.sdk.plugin.MARAction;
import com.torlavio.sdk.utils.StoreUtils;
import com.zendavio.game.mx.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

import static com.torlavio.sdk.CloudTestSupport.*;
import static com.zendavio.game.mx.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game's events, from MainActivity after a login, as the Tracking stand-in records them. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private MainActivity game;
    private String uid;
    /**
     * 1 + nextInt(99) gives 1 to 99; as a price of 7 it becomes the float text 7.0 in the expected
     * setPayment call.
     */
    private final int n = 1 + new Random().nextInt(99);

    @Before
    public void setUp() throws Exception {
        game = start();
        uid = visitorLogin();
    }

    /**
     * True if any recorded call is a setPayment, whatever its arguments.
     */
    private boolean paid() {
        for (String call : Tracking.calls) {
            if (call.startsWith("setPayment(")) return true;
        }
        return false;
    }

    @Test
    public void registerReportsTheUser() {
        game.OnEventRegister();
        assertTrue(Tracking.calls.contains("setRegisterWithAccountID(" + uid + ")"));
    }

    @Test
    public void loginReportsTheUser() {
        game.OnEventLogin();
        assertTrue(Tracking.calls.contains("setLoginSuccessBusiness(" + uid + ")"));
    }

    @Test
    public void purchaseOnTheDayOfRegisteringReportsThePrice() throws Exception {
        long before = StoreUtils.getLong(game, uid, 0);
        game.OnEventRegister();
        // Waits until the register event has changed the value StoreUtils keeps under the user id
        // before logging in and buying.
        waitFor(() -> StoreUtils.getLong(game, uid, 0) != before);
        game.OnEventLogin();
        game.OnEventPurchase("{\"price\":" + n + ",\"buyNum\":1,\"orderId\":\"G" + n + "\"}");
        assertEquals("setPayment(be_null,default,CNY," + (float) n + ")", Tracking.calls.get(Tracking.calls.size() - 1));
        Tracking.calls.clear();
        // A purchase through MARAction with empty SDKParams must add no payment call after the
        // list was cleared.
        MARAction.getInstance().purchase(new SDKParams());
        assertFalse(paid());
    }

    @Test
    public void purchaseOfAUserWhoLoggedInWithoutRegisteringIsNotReported() {
        game.OnEventLogin();
        runClock(3);
        game.OnEventPurchase("{\"price\":" + n + ",\"buyNum\":1,\"orderId\":\"G" + n + "\"}");
        assertFalse(paid());
    }

    @Test
    public void levelUpReportsTheLevel() {
        game.OnEventUpdateLevel(game, String.valueOf(n));
        assertTrue(Tracking.calls.contains("setEvent(levelup,{level=" + n + "})"));
    }

    @Test
    public void customEventsWithAndWithoutParams() {
        game.OnEventGuide(game, "guide_" + n);
        assertTrue(Tracking.calls.contains("setEvent(guide_" + n + ")"));
        SDKParams params = new SDKParams();
        params.put("step", n);
        MARAction.getInstance().customEvent("share", params);
        assertTrue(Tracking.calls.contains("setEvent(share,{step=" + n + "})"));
    }
}
