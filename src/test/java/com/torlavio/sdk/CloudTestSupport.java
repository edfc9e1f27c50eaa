package com.torlavio.sdk;

import android.os.CountDownTimer;
import android.os.Looper;

import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;
import com.zendavio.game.mx.MainActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the cloud-archive and tracking tests: start the game, run the clock. */
class CloudTestSupport {

    /** A fresh start of the app (the cloud-archive state lives in the process) and of the game's activity. */
    static MainActivity start() throws Exception {
        // The shared server must be running before the activity starts.
        StubServer.shared();
        Field cloud = CloudArchiveSDK.class.getDeclaredField("instance");
        Field timer = CloudArchiveSDK.class.getDeclaredField("timer");
        cloud.setAccessible(true);
        timer.setAccessible(true);
        // The old instance's pending upload countdown is cancelled, or it would fire on the next
        // test's clock.
        if (cloud.get(null) != null && timer.get(cloud.get(null)) != null) {
            ((CountDownTimer) timer.get(cloud.get(null))).cancel();
        }
        // Dropping the singleton makes the next use build a new one, as in a new process.
        cloud.set(null, null);
        UnityPlayer.messages.clear();
        Tracking.calls.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the game's clock on by the given seconds (timers included). */
    static void runClock(int seconds) {
        // Moves the paused main looper's clock on, running delayed posts and CountDownTimer ticks
        // that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
