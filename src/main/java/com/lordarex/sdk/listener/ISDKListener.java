package com.lordarex.sdk.listener;

/**
 * Initialization result, where failures carry only an internal code.
 */
public interface ISDKListener {
    /**
     * 初始化成功的时候回调
     * */
    public void onSuccess();
    /**
     * 初始化失败的时候调用，失败的原因
     * @param innerCode 错误码
     * */
    public void onFailed(int innerCode);
}
