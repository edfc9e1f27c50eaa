/*
 * Callback that receives a JavaScript alert's message and the JsResult to confirm or cancel.
 */
package com.lordarex.sdk.core.web;

import android.webkit.JsResult;

public interface IJsAlertListener {

    void onJsAlert(String msg, JsResult result);
}
