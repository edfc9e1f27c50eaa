package com.lordarex.sdk.constants;

/**
 * 支付平台：支付宝
 */
public enum PayPlatformType
{
	/**
	 * Declaration order sets ordinal() and values() order, so add new platforms at the end.
	 */
	ALIPAY,
	/**
	 * 微信
	 */
	WEIXIN,
	
	/**
	 * 银联
	 */
	UNION,
	
	/**
	 * x币
	 */
	XCOIN
}
