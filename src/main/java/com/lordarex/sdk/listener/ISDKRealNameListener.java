package com.lordarex.sdk.listener;

/**
 * On success, verified and age come from the real name check, and failure carries no details.
 */
public interface ISDKRealNameListener {
    /**
     * 实名验证成功的回调
     * */
    public void onSuccess(boolean verified, int age);

    /**
     * 实名验证失败的回调
     * */
    public void onFailed();
}
