package com.lordarex.sdk.constants;

/**
 * 服务端返回的状态变量。
 * 
 * 
 */
public class ServerStateCode
{

	/** 成功**/
	public final static int SUCCESS = 200;
	
	/**
	 * 表示该服务器不存在
	 */
	public final static int UNEXIST = 404;
	
	/**
	 * 普通注册
	 */
	public final static String REGISTER_USER = "normal";
	
	/**
	 * 手机注册
	 */
	public final static String REGISTER_PHONE = "phone";
	
	/**
	 * 设备注册
	 */
	public final static String REGISTER_DEVICE = "3";
}
