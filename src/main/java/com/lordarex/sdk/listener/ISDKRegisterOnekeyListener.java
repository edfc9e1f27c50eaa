package com.lordarex.sdk.listener;

import com.lordarex.sdk.data.SimpleUser;

/**
 * The user returned on success should be kept, since one-key registration generates its
 * credentials.
 */
public interface ISDKRegisterOnekeyListener {
    /**
     * 注册成功的时候回调,注册成功需要记录一键注册得到的信息
     * @param user 注册后的用户信息
     * */
    public void onSuccess(SimpleUser user);
    /**
     * 注册失败的时候回调，失败的原因
     * @param errorCode 错误码
     * */
    public void onFailed(int errorCode);
}
