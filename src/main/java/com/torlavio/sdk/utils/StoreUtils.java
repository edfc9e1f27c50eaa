/*
 * Reads and writes strings and longs in one private SharedPreferences file shared by all callers.
 */
package com.torlavio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储
 */
public class StoreUtils {

    private static final String STORE_NAME = "mar_sdk_store";

    private static SharedPreferences getStore(Context context) {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getStore(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously on the calling thread; URNRule reaches putlong from its
        // main-thread checker.
        getStore(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String key, long def) {
        return getStore(context).getLong(key, def);
    }

    public static void putlong(Context context, String key, long value) {
        getStore(context).edit().putLong(key, value).commit();
    }
}
