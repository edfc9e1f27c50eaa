/*
 * Account plugin base with no-op methods; MARPlatform calls login, submitExtraData or exit only
 * after isSupportMethod returns true for that name, and the default returns false.
 */
package com.torlavio.sdk;

/**
 * 用户插件的基类；插件只重写支持的方法，并在 isSupportMethod 中列出
 */
public abstract class MARUserAdapter {

    public boolean isSupportMethod(String name) {
        return false;
    }

    public void login() {
    }

    public void switchLogin() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void queryAntiAddiction() {
    }

    public void realNameRegister() {
    }
}
