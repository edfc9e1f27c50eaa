/*
 * Thin wrapper over android.util.Log, giving the SDK one logging entry point.
 */
package com.torlavio.sdk.log;

/**
 * MARSDK 日志
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
