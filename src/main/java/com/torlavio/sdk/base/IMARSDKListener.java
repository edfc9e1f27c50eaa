/*
 * Listener interface that MARSDK notifies; the server's login check result arrives through
 * onAuthResult after onLoginResult.
 */
package com.torlavio.sdk.base;

import com.torlavio.sdk.verify.UToken;

/**
 * MARSDK 的事件监听，通过 MARSDK.setSDKListener 注册
 */
public interface IMARSDKListener {

    void onPayResult(int code, String msg);

    /**
     * 渠道登录成功，result 为渠道用户信息(JSON)，之后由服务器验证
     */
    void onLoginResult(String result);

    void onSwitchAccount(String result);

    void onLogout();

    void onRedeemResult(String msg);

    void onResult(int code, String msg);

    /**
     * 服务器登录验证结果
     */
    void onAuthResult(UToken token);
}
