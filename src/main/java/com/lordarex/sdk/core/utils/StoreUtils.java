package com.lordarex.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store of the SDK in the app's shared preferences.
 */
public class StoreUtils {

    private static final String STORE_NAME = "x_sdk_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key was never stored.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background; a getString right after, in this process,
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
