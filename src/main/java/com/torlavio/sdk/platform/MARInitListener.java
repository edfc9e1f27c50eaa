package com.torlavio.sdk.platform;

import com.torlavio.sdk.verify.UToken;

/**
 * 游戏的回调：初始化(1 成功, 2 失败)、登录(4 成功, 5 失败)、登出、支付、其它结果(100 激励视频)
 */
public interface MARInitListener {

    void onInitResult(int code, String msg);

    /**
     * token is null whenever code is 5.
     */
    void onLoginResult(int code, UToken token);

    void onLogout();

    /**
     * msg 为 JSON，payResult 为 0 时支付成功
     */
    void onPayResult(int code, String msg);

    void onResult(int code, String msg);

    void onRedeemResult(String msg);

    void onSwitchAccount(UToken token);
}
