/*
 * Receives whether the UI should accept touches, as reported by XAnimationListener.
 */
package com.lordarex.sdk.plugin.listener;

public interface ISDKTouchListener {
    void onTouchable(boolean can);
}
