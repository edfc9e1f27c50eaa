package com.torlavio.sdk.realname.utils;

/**
 * 实名认证模块的常量
 */
public class Constants {

    /**
     * 实名方式: 渠道实名 / 默认实名(MARRealNameDialog)
     */
    public enum RealNameType {
        CHANNEL, DEFAULT
    }

    /**
     * 渠道实名的回调类型: 实名界面结果(code 27) / 预查询结果(code 29)
     */
    public enum RealNameResultType {
        /**
         * Only QUEYR_RESULT with no age opens the channel's real-name screen.
         */
        UI_RESULT, QUEYR_RESULT
    }
}
