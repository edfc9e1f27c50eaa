/*
 * Shared constants: a log tag, screen orientation codes, order type codes, and a nested group of
 * message tag IDs whose comments mark the customer service, payment method choice, payment
 * confirmation and payment result steps.
 */
package com.lordarex.sdk.plugin.constants;

public class Constants {
	public static final String TAG = "ESDK";
	
    public static final int ORIENTATION_PORTRAIT = 0;//竖版
    public static final int ORIENTATION_LANDSCAPE = 1;//横版
	
	public static final int ORDER_TYPE_GAME = 1;
	public static final int ORDER_TYPE_COIN = 2;
	
	/**
	 * The tag IDs are distinct values from 101 to 116, and 107 is not defined in this class; a new
	 * tag needs a value not already listed here so handlers can tell tags apart.
	 */
	public static class MsgTagID{
		public static final int TAG_HELP_BACK=102; // 客服
		public static final int TAG_HELP_ENTER=103; // 客服
		public static final int TAG_PAY_TYPE_SELECTED=101; //点击支付方式

		public static final int TAG_PAY_ENTER=104;// 支付确认
		public static final int TAG_PAY_COIN=105;// 积分计费
		public static final int TAG_PAY_OTHER=106;// 其他计费

		public static final int TAG_SEND_RESULT=112;

		public static final int TAG_RESULT_SUC_ENTER = 108;// 支付返回首页
		public static final int TAG_RESULT_FAIL_ENTER = 109;// 支付失败-点击确定
		public static final int TAG_ORDER_RESULT = 110;// 查询订单信息
		public static final int TAG_PAY_RESULT = 111; // 查询支付结果
		public static final int TAG_PAY_CONFIRM = 113;//确认支付
		public static final int TAG_PAY_QUERY_SUCCESS=114;//支付结果校验成功回调
		public static final int TAG_PAY_QUERY_FAILED=115;//支付结果校验失败回调
		public static final int TAG_PAY_CANCEL=116;//取消支付回调

	}

}
