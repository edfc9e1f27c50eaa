/*
 * Forwards a WebView's page-load start and finish events to an IWebPageListener, which may be
 * null.
 */
package com.lordarex.sdk.core.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells its IWebPageListener when a page starts and finishes loading.
 */
public class SimpleWVClient extends WebViewClient {

    private IWebPageListener listener;

    public SimpleWVClient(IWebPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The base WebViewClient handling runs before the listener is told. The listener therefore
        // sees each event after the WebView's default processing.
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished();
        }
    }
}
