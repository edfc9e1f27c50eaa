package com.lordarex.sdk.listener;

/**
 * Receives the way a new account registered and its user id after registration.
 */
public interface IRegisterListener {
    /**
     * 注册成功后的回调
     * @param registerWay 注册方式
     * @param userId 用户ID
     * */
    public void onRegister(String registerWay, String userId);
}
