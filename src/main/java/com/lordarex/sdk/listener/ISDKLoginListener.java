package com.lordarex.sdk.listener;

/**
 * Success also carries a platform number alongside the user id, name and token.
 */
public interface ISDKLoginListener {
    /**
     * 登陆成功的时候回调
     * @param userId 用户Id
     * @param username 用户名
     * @param token 令牌
     * */
    public void onSuccess(String userId, String username, String token,
                          String cmbplatformNo);

    /**
     * 登陆失败的时候回调
     * @param errorCode 错误码
     * @param extra 错误信息
     * */
    public void onFailed(int errorCode, String extra);
}
