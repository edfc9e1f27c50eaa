package com.lordarex.sdk.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class GUtils {

    /**
     * Runs r on a new worker thread.
     */
    public static void runInThread(Runnable r) {
        // There is no pool: each call starts its own thread.
        new Thread(r).start();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * md5 hex of the params sorted by key as "k1=v1&k2=v2..." (values not encoded) followed
     * directly by the app key.
     */
    public static String md5Sign(Map<String, String> params, String appKey) {
        // No separator comes before the key, so {b=2, a=1} with key K signs "a=1&b=2K".
        return EncryptUtils.md5(generateUrlSortedParamString(params, "&", false) + appKey);
    }

    /**
     * "k1=v1" + separator + "k2=v2"... sorted by key; a null value is taken as "".
     * With encode the values are URL-encoded (UTF-8).
     */
    public static String generateUrlSortedParamString(Map<String, String> params, String separator, boolean encode) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural, case-sensitive order ("B" before "a"). params must not be
        // null or hold a null key.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (encode) {
                try {
                    // A space becomes "+". Keys are never encoded.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * "javascript:method('a','b')"; quotes and backslashes in the arguments are escaped.
     */
    public static String generateJsMethodUrl(String method, String... args) {
        StringBuilder sb = new StringBuilder("javascript:").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // A null argument is passed as ''.
            String arg = args[i] == null ? "" : args[i];
            // Backslashes are doubled first, so those added for quotes are not doubled again: a'b
            // becomes 'a\'b'.
            sb.append('\'').append(arg.replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        return sb.append(')').toString();
    }
}
