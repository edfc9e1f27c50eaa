/*
 * Drives the real-name dialog that MARSDK opens after a visitor login from MainActivity.
 * dialogAsked scans the started activities for the MARRealNameDialog intent and builds that
 * activity, submit fills its two fields and presses OK, and results records what the game's
 * listener receives through onResult. Tests cover an empty form and an ID number with an altered
 * last character, an adult number that closes the dialog with code 27, a minor's daily allowance
 * counted on the main looper's clock, and a verified user who is not asked again. tearDown stops
 * URNRule and restores the default time zone that one test changes.
 */
package com.torlavio.sdk.realname;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.realname.rule.URNRule;
import com.torlavio.sdk.realname.ui.MARRealNameDialog;
import com.torlavio.sdk.verify.UToken;
import com.zendavio.game.mx.MainActivity;
import com.zendavio.game.mx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

import static com.zendavio.game.mx.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The real-name check after a login from MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private StubServer server;
    private ActivityController<MainActivity> game;
    /** The results (code:msg) MARSDK gives its listeners, as the game's listener gets them. */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * The zone in force before the test; the minor test replaces the default and tearDown puts
     * this one back so later tests see the usual zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        // The flag is static, so it is reset before each test in case an earlier test left it set.
        MARRealNameDialog.isShowing = false;
        game = Robolectric.buildActivity(MainActivity.class).setup();
        MARSDK.getInstance().setSDKListener(new IMARSDKListener() {
            public void onPayResult(int code, String msg) {}
            public void onLoginResult(String result) {}
            public void onSwitchAccount(String result) {}
            public void onLogout() {}
            public void onRedeemResult(String msg) {}
            public void onResult(int code, String msg) { results.add(code + ":" + msg); }
            public void onAuthResult(UToken token) {}
        });
    }

    @After
    public void tearDown() {
        // URNRule is a singleton, so its rule is stopped after every test rather than left to run
        // into the next.
        URNRule.getInstance().stopRule();
        TimeZone.setDefault(zone);
    }

    @Test
    public void asksAfterLoginAndRefusesEmptyFieldOrWrongNumber() throws Exception {
        String user = visitorLogin();
        MARRealNameDialog dialog = dialogAsked();
        submit(dialog, "", "");
        assertEquals(text(R.string.mar_rn_card_toast), ShadowToast.getTextOfLatestToast());
        String id = idCard(LocalDate.now().minusYears(30));
        // Flips the last character between 1 and 2 so the number keeps its length but no longer
        // matches the valid one; a number ending in 1 ends in 2, any other ends in 1.
        submit(dialog, name(), id.substring(0, 17) + (id.charAt(17) == '1' ? '2' : '1'));
        waitFor(() -> text(R.string.mar_rn_card_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isFinishing());
        // No real-name entry may exist on the server for this user after both refused submits.
        assertNull(server.state.get("realName:" + user));
    }

    @Test
    public void dialogOpensWithNoTipConfigured() throws Exception {
        SDKParams params = MARSDK.getInstance().getSDKParams();
        String tip = params.getString("URN_TIP_DESC");
        // The tip is removed only for this test and restored in finally, because SDKParams belongs
        // to the singleton MARSDK and is seen by every later test.
        params.put("URN_TIP_DESC", null);
        try {
            visitorLogin();
            dialogAsked();
        } finally {
            params.put("URN_TIP_DESC", tip);
        }
    }

    @Test
    public void adultNumberClosesDialogAndGameGets27() throws Exception {
        String user = visitorLogin();
        MARRealNameDialog dialog = dialogAsked();
        // 18 + nextInt(50) years plus 0 to 364 days keeps the birth date on or before the 18th
        // birthday; 18 years and 0 days is the youngest case.
        submit(dialog, name(), idCard(LocalDate.now().minusYears(18 + RND.nextInt(50)).minusDays(RND.nextInt(365))));
        waitFor(dialog::isFinishing);
        assertTrue(results.contains("27:" + user));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void minorGetsAgeTipAndIsStoppedWhenAllowanceIsUsed() throws Exception {
        // local time near noon, so that the hours the test clock runs stay within one day
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour())));
        visitorLogin();
        MARRealNameDialog dialog = dialogAsked();
        // 16 years plus 1 to 300 days makes the user 16, under 18 and not yet 17.
        submit(dialog, name(), idCard(LocalDate.now().minusYears(16).minusDays(1 + RND.nextInt(300))));
        waitFor(dialog::isFinishing);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.mar_rn_tip_rule6), shadowOf(tip).getMessage().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(tip.isShowing());

        // The allowance is in minutes; the clock runs allowance minus 30 in the foreground, 120
        // paused, then 29 more, so the foreground total stays one minute short and the timeout tip
        // must not show yet.
        int allowance = MARSDK.getInstance().getSDKParams().getInt("URN_MINOR_DAILY_MINUTES");
        runClock(allowance - 30);
        game.pause();
        runClock(120);   // in the background: not counted
        game.resume();
        runClock(29);
        // Still the age tip: the 120 paused minutes did not count toward the allowance.
        assertEquals(tip, ShadowAlertDialog.getLatestAlertDialog());
        // Two more minutes take the foreground total to one minute past the allowance, so the
        // timeout tip appears.
        runClock(2);
        AlertDialog timeUp = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(timeUp.isShowing());
        assertEquals(text(R.string.mar_rn_tip_timeout), shadowOf(timeUp).getMessage().toString());
        timeUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the timeout both finishes the game activity and kills the process, as
        // Robolectric's shadows record them.
        assertTrue(game.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void nextLoginOfVerifiedUserDoesNotAsk() throws Exception {
        String user = visitorLogin();
        MARRealNameDialog dialog = dialogAsked();
        submit(dialog, name(), idCard(LocalDate.now().minusYears(25)));
        waitFor(dialog::isFinishing);
        results.clear();
        // The second visitor login must return the same user whose real name was just stored.
        assertEquals(user, visitorLogin());
        waitFor(() -> results.contains("27:" + user));
        Intent next;
        // Drains every activity started since the login and fails if any of them is the real-name
        // dialog.
        while ((next = shadowOf(game.get()).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent().getClassName().equals(MARRealNameDialog.class.getName()));
        }
    }

    private MARRealNameDialog dialogAsked() throws Exception {
        // An array cell so the lambda given to waitFor can keep the found intent between its
        // calls.
        Intent[] asked = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Stops draining once the dialog intent is found, so activities started after it stay
            // queued.
            while (asked[0] == null && (next = shadowOf(game.get()).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(MARRealNameDialog.class.getName())) asked[0] = next;
            }
            return asked[0] != null;
        });
        // Builds the dialog activity from the captured intent so that its extras reach it.
        return Robolectric.buildActivity(MARRealNameDialog.class, asked[0]).setup().get();
    }

    private static void submit(MARRealNameDialog dialog, String name, String idCard) {
        ((EditText) dialog.findViewById(R.id.mar_rn_realname)).setText(name);
        ((EditText) dialog.findViewById(R.id.mar_rn_idcard)).setText(idCard);
        dialog.findViewById(R.id.mar_rn_btn_ok).performClick();
    }

    private static String name() {
        String given = "伟芳娜敏静丽强磊洋艳勇军杰娟涛明超秀霞平";
        // One of six surnames plus one or two given characters; a start index of 0 to 17 in the
        // 20-character string leaves at least three, so a length of 1 or 2 always fits.
        return "张王李赵刘陈".charAt(RND.nextInt(6)) + given.substring(RND.nextInt(18)).substring(0, 1 + RND.nextInt(2));
    }

    private String text(int id) {
        return game.get().getString(id);
    }

    /**
     * Minutes here, unlike CloudTestSupport.runClock, which counts seconds.
     */
    private static void runClock(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }
}
