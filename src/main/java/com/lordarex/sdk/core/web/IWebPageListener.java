/*
 * Callback pair for a web page starting and then finishing its load.
 */
package com.lordarex.sdk.core.web;

public interface IWebPageListener {

    void onPageStarted();

    void onPageFinished();
}
