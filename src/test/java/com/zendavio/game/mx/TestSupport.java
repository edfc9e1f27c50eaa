package com.zendavio.game.mx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torlavio.sdk.platform.MARPlatform;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Random;
import java.util.concurrent.Callable;

/** Steps that the tests of every part share. */
public class TestSupport {

    /**
     * Unseeded, so the phone numbers and ID serials differ on every run.
     */
    public static final Random RND = new Random();

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        // The deadline is wall-clock time. fail throws, so it ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs queued main-thread callbacks before each check. The sleep gives
            // other threads time to post theirs.
            idle();
            if (cond.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    public static int id(String name) {
        // Gives 0 when the app defines no id of that name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    public static String phone() {
        // The added number is 100000000 to 999999999, so the result is always 11 digits starting
        // "13".
        return "13" + (100000000 + RND.nextInt(900000000));
    }

    /** An 18-character ID number with the given birth date and its check digit. */
    public static String idCard(LocalDate birth) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // 6 region digits, 8 date digits and a 3-digit serial make the 17 weighted digits.
        String s = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", RND.nextInt(1000));
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * weights[i];
        // For example, a weighted sum of 106 gives 106 % 11 = 7, which selects '5'.
        return s + "10X98765432".charAt(sum % 11);
    }

    /** The game's quiet login (what MainActivity does for a game of type 1); gives the MAR user id. */
    public static String visitorLogin() throws Exception {
        // Only messages after this count are searched, so an earlier OnLoginSuc is not returned.
        int before = UnityPlayer.messages.size();
        MARPlatform.getInstance().visitorLogin();
        return await("OnLoginSuc", before);
    }

    /** The message of the given method that Unity gets after the first `from` messages. */
    public static String await(String method, int from) throws Exception {
        String prefix = "sdk_callback." + method + "(";
        // A one-element array, because the lambda can only capture effectively final locals.
        String[] found = new String[1];
        waitFor(() -> {
            for (int i = from; i < UnityPlayer.messages.size() && found[0] == null; i++) {
                String m = UnityPlayer.messages.get(i);
                // Keeps the argument between the prefix and the closing ")". Scanning stops at the
                // first match.
                if (m.startsWith(prefix)) found[0] = m.substring(prefix.length(), m.length() - 1);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
