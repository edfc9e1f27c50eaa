/*
 * Receives MARSDK.onGameExit once registered through MARPlatform.exitSDK.
 */
package com.torlavio.sdk.platform;

public interface MARExitListener {

    void onGameExit();
}
