/*
 * Sends SDK log lines to a list of outputs. The only output that gets added is logcat, and init
 * adds it at most once. While the list is empty a logcat-only list is used in its place, so
 * logging works at any time. Warnings and errors go out regardless of debugSwitch. The list is
 * copy-on-write, so lines can be logged from any thread while outputs are added or cleared.
 */
package com.lordarex.sdk.core.log;

import android.content.Context;

import com.lordarex.sdk.constants.Constants;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Log facade of the SDK. One-argument forms log under the tag "ESDK". Debug and info lines are
 * written only while debugSwitch is on; warnings and errors always. Lines go to logcat until
 * init() and after destory() as well.
 */
public class Log {

    /**
     * Checked on every d and i call, so a change takes effect from the next line.
     */
    public static boolean debugSwitch = false;

    private static final ILogger LOGCAT = new LogcatLogger();
    /**
     * Copy-on-write, so a loop over the list stays valid while another thread adds or clears
     * outputs.
     */
    private static final List<ILogger> loggers = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        // The contains check keeps a second init from adding logcat again, which would print every
        // line twice.
        if (!loggers.contains(LOGCAT)) {
            loggers.add(LOGCAT);
        }
    }

    public static void destory() {
        for (ILogger logger : loggers) {
            logger.destory();
        }
        // Cleared after each output's destory, so later lines fall back to logcat.
        loggers.clear();
    }

    private static List<ILogger> loggers() {
        // An empty list means no output is registered, so the single logcat output is used alone.
        return loggers.isEmpty() ? Collections.singletonList(LOGCAT) : loggers;
    }

    public static void d(String msg) {
        d(Constants.TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (!debugSwitch) {
            return;
        }
        for (ILogger logger : loggers()) {
            logger.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!debugSwitch) {
            return;
        }
        for (ILogger logger : loggers()) {
            logger.i(tag, msg);
        }
    }

    public static void w(String msg) {
        w(Constants.TAG, msg);
    }

    public static void w(String tag, String msg) {
        for (ILogger logger : loggers()) {
            logger.w(tag, msg);
        }
    }

    public static void e(String msg) {
        e(Constants.TAG, msg);
    }

    public static void e(String tag, String msg) {
        for (ILogger logger : loggers()) {
            logger.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        for (ILogger logger : loggers()) {
            logger.e(tag, msg, e);
        }
    }

    /**
     * Writes to android's logcat; messages may be null.
     */
    private static class LogcatLogger implements ILogger {

        @Override
        public void d(String tag, String msg) {
            // String.valueOf turns a null message into "null", since android's Log rejects a null
            // message.
            android.util.Log.d(tag, String.valueOf(msg));
        }

        @Override
        public void i(String tag, String msg) {
            android.util.Log.i(tag, String.valueOf(msg));
        }

        @Override
        public void w(String tag, String msg) {
            android.util.Log.w(tag, String.valueOf(msg));
        }

        @Override
        public void w(String tag, String msg, Throwable e) {
            android.util.Log.w(tag, String.valueOf(msg), e);
        }

        @Override
        public void e(String tag, String msg) {
            android.util.Log.e(tag, String.valueOf(msg));
        }

        @Override
        public void e(String tag, String msg, Throwable e) {
            android.util.Log.e(tag, String.valueOf(msg), e);
        }

        /**
         * Nothing to release, because logcat needs no closing.
         */
        @Override
        public void destory() {
        }

        @Override
        public void e(Throwable e) {
            // Uses the SDK tag and the throwable's message, or "null" if it has none.
            android.util.Log.e(Constants.TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
