/*
 * Turns a WebView download request into an ACTION_VIEW intent for the download URL, started from
 * the given activity, so another app on the device handles the file instead of the WebView.
 */
package com.lordarex.sdk.core.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download of the page to the browser.
 */
public class SimpleWVDownloadListener implements DownloadListener {

    private Activity activity;

    public SimpleWVDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
