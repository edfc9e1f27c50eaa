/*
 * Holds the SDK's shared constants: server endpoint paths, pay-source codes, local storage keys,
 * and the pay plugin's package, file and activity names. Endpoint paths are relative. They become
 * full URLs only through getURL or getUseCenterUrl, which read the configuration SdkManager holds
 * at the moment of the call.
 */
package com.lordarex.sdk.constants;

import com.lordarex.sdk.service.SdkManager;

public class Constants
{

	public static final String TAG = "ESDK";

	/** url **/

	public static final String SEND_USER_CODE = "/easily-plus-server/mobile/usercenter/sendSms";

	public static final String UPDATE_USER = "/easily-plus-server/mobile/usercenter/updateUser";

	public static final String GET_MY_ORDER = "/easily-plus-server/mobile/usercenter/getMyOrders";

	public static final String MODIFY_PWD = "/easily-plus-server/mobile/usercenter/changePwd";

	public static final String ABOUT_US = "/easily-plus-server/mobile/usercenter/aboutUs";

	public static final String FUN_FORGET_PWD = "/easily-plus-server/mobile/login/forget";

	public static final String FUN_BINDPHONE = "/easily-plus-server/mobile/usercenter/bindPhone";

	/**
	 * Paths starting with /user lack the /easily-plus-server prefix that most others carry, so
	 * they resolve directly under the base URL.
	 */
	public static final String FUC_SUBMIT = "/user/submit";

	public static final String FUC_INIT = "/easily-plus-server/mobile/login/initialization";

	public static final String FUC_LOGIN = "/easily-plus-server/mobile/login/loginPwd";

	public static final String FUC_LOGIN_TOKEN = "/easily-plus-server/mobile/login/loginToken";

	/**
	 * This is the same path as FUC_LOGIN_TOKEN, so both constants resolve to one endpoint.
	 */
	public static final String FUC_REFRESH_TOKEN = "/easily-plus-server/mobile/login/loginToken";

	public static final String FUC_REGISTER = "/easily-plus-server/mobile/login/register";

	public static final String FUC_REGISTERONEKEY = "/easily-plus-server/mobile/login/registerOneKey";

	public static final String FUC_ONLINE_QUERY = "/user/onlineQuery";

	public static final String FUC_ONLINE_START = "/user/onlineStart";

	public static final String FUC_ONLINE_STOP = "/user/onlineStop";

	public static final String FUC_REALNAME_AUTH = "/user/real";

	public static final String FUN_VERIFY = "/user/check";

	public static final String FUC_GET_ORDER = "/easily-plus-server/mobile/order/createOrder";

	/**
	 * This is an HTML page path, not an API path like the /easily-plus-server entries.
	 */
	public static final String FUC_USER_CENTER = "/m_usercenter.html";

	public static final String FUC_GIFT_CENTER = "/m_gift.html";

	public static final String FUC_SMS = "/easily-plus-server/mobile/login/sendSms";

	public static final String FUC_UPDATE_DEVICE = "/user/updateDevice";

	/**
	 * 支付来源
	 */
	public static final int PAY_SOURCE_APP = 1;

	/**
	 * Pay-source codes are 1 for the app source and 2 for the web source.
	 */
	public static final int PAY_SOURCE_WEB = 2;

	/**
	 * 地方存储key
	 */
	public static final String SKEY_FAST_USERNAME = "plocal_f_username";

	/**
	 * These are keys for locally stored values, so renaming one would stop values saved under the
	 * old key from being found.
	 */
	public static final String SKEY_FAST_PASSWORD = "plocal_f_password";

	public static final String SKEY_USER = "plocal_users";

	public static final String PAY_PLUGIN_PNAME = "com.xxx.sdk";

	public static final String PAY_PLUGIN_APKNAME = "XSDKPayPlugin.apk";

	/**** 文件下载路径 ****/
	public static final String PAY_PLUGIN_INSTALL_PATH = "/paytend_wx/pay_apk";

	/**
	 * These fully qualified class names are plain strings, so the compiler does not check them
	 * against the plugin's classes, and renaming those classes requires updating them here.
	 */
	public static final String PAY_PLUGIN_ACTIVITY = "com.lordarex.sdk.plugin.activities.SimplePayActivity";

	public static final String PAY_PLUGIN_WEBACTIVITY = "com.lordarex.sdk.plugin.activities.PayForWebActivity";

	/**
	 * Plain concatenation with no separator handling. If getBaseUrl() returns B, then
	 * getURL(FUN_VERIFY) yields B + "/user/check", and a base ending in "/" produces a double
	 * slash.
	 */
	public static String getURL(String fuc)
	{
		return SdkManager.getInstance().getSdkConfig().getBaseUrl() + fuc;
	}

    /**
     * 獲取用戶中心路徑
     */
    public static String getUseCenterUrl(String fuc)
    {
        // Same concatenation as getURL, but the prefix comes from getUseCenterUrl() instead of the
        // base URL.
        return SdkManager.getInstance().getSdkConfig().getUseCenterUrl() + fuc;
    }

}
