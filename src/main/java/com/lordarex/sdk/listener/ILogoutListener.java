/*
 * Single callback telling the caller that the user has logged out.
 */
package com.lordarex.sdk.listener;

public interface ILogoutListener {
    /**
     * 退出登录的时候回调,调用登出通知上层
     * */
    public void onLogout();
}
