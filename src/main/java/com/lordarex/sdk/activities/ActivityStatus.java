/*
 * Key names for extras passed between the phone-binding screens.
 */
package com.lordarex.sdk.activities;

/**
 * 绑定手机过程中涉及到的Activity状态的关键字
 * 
 */
public interface ActivityStatus {
	
	/**  服务器返回的第二密码**/
	public static final String PHONE_SEC = "phone_sec";
	public static final String BUNDLE_KEY = "bundle_key";
	/** 绑定手机号码**/
	public static final String PHONE_NUM = "phone_num";
	/**
	 * Keys under which the password and code values are stored.
	 */
	public static final String PHONE_PWD = "phone_pwd";
	public static final String PHONE_CODE = "phone_code";
	/**
	 *  区分输入密码还是输入手机验证码界面的标识	1.输入密码界面,2输入验证码界面,3选择找回方式界面
	 */
	public static String VIEW_KEY = "view_key";
	/**
	 * 需要重新获取Token 在绑定然后登陆
	 */
	public static String NEED_REGAIN = "need_regain";
	
}
