/*
 * Exposes ESDK through the user adapter. Construction initialises it with the shared parameters,
 * and login, switchLogin and exit are the supported methods.
 */
package com.torlavio.sdk;

import android.app.Activity;

import com.torlavio.sdk.utils.Arrays;

public class EUser extends MARUserAdapter {

    private String[] supportedMethods = new String[]{"login", "switchLogin",
            "exit"};

    public EUser(Activity context) {
        ESDK.getInstance().initSDK(MARSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String name) {
        return Arrays.contain(supportedMethods, name);
    }

    @Override
    public void login() {
        ESDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        // Switching account reuses the plain login flow.
        ESDK.getInstance().login();
    }

    @Override
    public void exit() {
        ESDK.getInstance().exitSDK();
    }
}
