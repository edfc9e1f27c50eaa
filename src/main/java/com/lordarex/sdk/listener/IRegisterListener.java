package com.lordarex.sdk.listener;

/**
 * Receives the new account name and password in plain strings after registration.
 */
public interface IRegisterListener {
    /**
     * 注册成功后的回调
     * @param name 游戏用户名
     * @param pwd 游戏密码
     * */
    public void onRegister(String name, String pwd);
}
