package com.torlavio.sdk;

import android.os.CountDownTimer;
import android.os.Looper;

import com.reyun.tracking.sdk.Tracking;
import com.torlavio.sdk.platform.MARPlatform;
import com.unity3d.player.UnityPlayer;
import com.zendavio.game.mx.MainActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the cloud-archive and tracking tests: start the game, log in, wait, run the clock. */
class CloudTestSupport {

    /** A fresh start of the app (the cloud-archive state lives in the process) and of the game's activity. */
    static MainActivity start() throws Exception {
        StubServer.shared();
        Field cloud = CloudArchiveSDK.class.getDeclaredField("instance");
        Field timer = CloudArchiveSDK.class.getDeclaredField("timer");
        cloud.setAccessible(true);
        timer.setAccessible(true);
        if (cloud.get(null) != null && timer.get(cloud.get(null)) != null) {
            ((CountDownTimer) timer.get(cloud.get(null))).cancel();
        }
        cloud.set(null, null);
        UnityPlayer.messages.clear();
        Tracking.calls.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The game's quiet login (what MainActivity does for a game of type 1); gives the MAR user id. */
    static String login() throws Exception {
        waitFor(() -> MARSDK.getInstance().getSDKParams() != null);
        int before = UnityPlayer.messages.size();
        MARPlatform.getInstance().visitorLogin();
        return await("OnLoginSuc", before);
    }

    /** The message of the given method that Unity gets after the first `from` messages. */
    static String await(String method, int from) throws Exception {
        String prefix = "sdk_callback." + method + "(";
        String[] found = new String[1];
        waitFor(() -> {
            for (int i = from; i < UnityPlayer.messages.size() && found[0] == null; i++) {
                String m = UnityPlayer.messages.get(i);
                if (m.startsWith(prefix)) found[0] = m.substring(prefix.length(), m.length() - 1);
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** Runs the game's clock on by the given seconds (timers included). */
    static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
