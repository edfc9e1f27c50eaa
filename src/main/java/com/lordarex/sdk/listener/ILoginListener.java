package com.lordarex.sdk.listener;

import com.lordarex.sdk.data.SimpleUser;

/**
 * Login result callback that receives either the user or an error code with a message.
 */
public interface ILoginListener {
    /**
     * 登陆成功的时候回调
     * @param user 登录用户信息
     * */
    public void onSuccess(SimpleUser user);

    /**
     * 登陆失败的时候回调
     * @param errorCode 错误码
     * @param info 错误信息
     * */
    public void onFailed(int errorCode, String info);
}
