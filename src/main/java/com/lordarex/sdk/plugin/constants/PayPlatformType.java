/*
 * Names five payment channels, with WeChat app payment and WeChat H5 payment kept as separate
 * values.
 */
package com.lordarex.sdk.plugin.constants;

public enum  PayPlatformType {
    ALIPAY,WEIXIN,WEIXIN_H5,UNION,XCOIN
}
