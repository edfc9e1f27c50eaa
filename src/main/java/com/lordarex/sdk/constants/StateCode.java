/*
 * Groups integer status codes by operation in nested classes: pay, register, auth, init, submit
 * and login. A value is unique only within its group, because 2 means cancel for pay, exception
 * for register, auth and login, not-found for init, and failure for submit.
 */
package com.lordarex.sdk.constants;

/**
 * The codes are compile-time constants, so they are read as StateCode.LoginStateCode.LOGIN_FAILED
 * without any instance. The values are not contiguous: AuthStateCode defines only 4 and 2.
 */
public class StateCode
{
	
	
	/**
	 * 支付状态码
	 * 
	 * 
	 */
	public final class PayStateCode
	{
		/**
		 * 支付失败
		 */
		public static final int PAY_FAILED = 1;
		
		/**
		 * 支付取消
		 */
		public static final int PAY_CANCEL = 2;
		
		/**
		 * 支付结果未知
		 */
		public static final int PAY_UNKNOWN = 3;
	}
	
	/**
	 * 注册状态码
	 * 
	 * 
	 */
	public final class RegisterStateCode
	{
		/**
		 * 服务器返回失败
		 */
		public static final int SERVER_FAILED = 1;
		
		/**
		 * 服务器逻辑异常
		 */
		public static final int SERVER_EXCEPTION = 2;
	}
	
	/**
	 * 鉴权状态码
	 * 
	 * 
	 */
	public final class AuthStateCode
	{
		/**
		 * 用户鉴权失败---AUTH_FAILED表示用户成功解析服务器返回，但是判定失败
		 */
		public static final int AUTH_FAILED = 4;
		
		/**
		 * 由于服务器或网络异常，鉴权失败
		 */
		public static final int AUTH_EXCEPTION = 2;	
	}
	
	/**
	 * 初始化状态码
	 * 
	 * 
	 */
	public final class InitStateCode
	{
		/**
		 * 初始化成功后，后期的参数丢失
		 */
		public static final int PARAMLOSS_ERROR = 1;
		
		/**
		 * 初始化模块中需要配置的软件包或者字符串资源找不到
		 */
		public static final int NOTFOUND_IO_EXP = 2;
		
		/**
		 * 由于服务器或网络异常，初始化失败
		 */
		public static final int INIT_EXCEPTION = 3;
		
		/**
		 * 初始化失败，用户配置的SDK参数信息丢失是主要原因
		 */
    	public static final int INIT_FAILED = 4;
	}
	
	/**
	 * 提交状态码
	 * 
	 */
	public final class SubmitStateCode
	{
		/** 提交成功**/
		public static final int SUBMIT_SUCCESS = 1;
		
		/** 提交失败**/
		public static final int SUBMIT_FAILED = 2;
	}
	
	/**
	 * 登录状态码
	 * 
	 * 
	 */
	public final class LoginStateCode
	{
		/** SDK并未初始化 **/
		public static final int SDK_INIT_FAIL = 1;

		/** 由于服务器或网络异常，登录失败 **/
		public static final int LOGIN_EXCEPTION = 2;

		/** 登陆失败**/
		public static final int LOGIN_FAILED = 3;
		
		/**用户未实名认证 **/
		public static final int LOGIN_FAILED_NOT_REALNAME = 4;
	}
	
}
