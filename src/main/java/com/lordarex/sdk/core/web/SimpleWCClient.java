/*
 * Logs each JavaScript alert and routes it to an optional listener instead of WebView's own
 * dialog.
 */
package com.lordarex.sdk.core.web;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SimpleWCClient extends WebChromeClient {

    private static final String TAG = "SimpleWCClient";
    private IJsAlertListener listener;

    public SimpleWCClient(IJsAlertListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d(TAG, "on js alert:" + message);
        if (listener != null) {
            listener.onJsAlert(message, result);
        } else {
            result.confirm();
        }
        // Returning true suppresses WebView's dialog, so the listener must confirm or cancel
        // result, or the page script stays blocked.
        return true;
    }
}
