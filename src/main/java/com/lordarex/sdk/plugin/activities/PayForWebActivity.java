/*
 * Runs a payment with no selection screen. onCreate parses the order, initUI sets a fixed layout,
 * and doPay starts a Weixin or Alipay payment chosen by the order's pay-type index, passing
 * mHandler to PayManager. On the Handler, TAG_ORDER_RESULT stores the result string and calls the
 * payment plugin. TAG_PAY_RESULT adds the bought coins on success, broadcasts the outcome to the
 * host package and finishes.
 */
package com.lordarex.sdk.plugin.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.plugin.constants.Constants;
import com.lordarex.sdk.plugin.constants.PayPlatformType;
import com.lordarex.sdk.plugin.constants.StateCode;
import com.lordarex.sdk.plugin.data.OrderResult;
import com.lordarex.sdk.plugin.data.PayOrder;
import com.lordarex.sdk.plugin.service.PayManager;

public class PayForWebActivity extends Activity {

	private PayOrder order;

	private String orderResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Log.init(this);

			HttpClient.getInstance().init();

			// 解析支付数据
			this.order = PayManager.getInstance().parseExtraData(this);

			initUI();
		} catch (Exception e) {
			// A failure here is only printed, and no result is sent, so the activity stays open.
			e.printStackTrace();
		}
	}

	private void initUI() {
		// Held to portrait, either way up by the sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		int layoutId = ResourceUtils.getResourceID(this, "R.layout.x_p_pay_web");
		setContentView(layoutId);

		// Payment starts as soon as the layout is set.
		doPay();
	}

	private void doPay() {
		PayOrder data = order;
		if (data == null) {
			Log.e(Constants.TAG, "pay data is null");

			Message msg = new Message();
			msg.what = Constants.MsgTagID.TAG_PAY_RESULT;
			msg.obj = StateCode.PayStateCode.PAY_FAILED;
			mHandler.sendMessage(msg);

			return;
		}

		// getPayType() is used as an index into the enum values, so it must match enum order; an
		// index outside the enum throws, and the try in onCreate prints it.
		PayPlatformType payType = PayPlatformType.values()[data.getPayType()];
		switch (payType) {
		case WEIXIN:
			PayManager.getInstance().payWithWeixin(this, data, Constants.ORDER_TYPE_COIN, mHandler);
			break;
		case ALIPAY:
			PayManager.getInstance().payWithAlipay(this, data, Constants.ORDER_TYPE_COIN, mHandler);
			break;
		// XCOIN, UNION and any other type are reported as PAY_FAILED.
		default:
			Message msg = new Message();
			msg.what = Constants.MsgTagID.TAG_PAY_RESULT;
			msg.obj = StateCode.PayStateCode.PAY_FAILED;
			mHandler.sendMessage(msg);
			break;
		}
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case Constants.MsgTagID.TAG_PAY_RESULT:
				// 支付完成，广播结果并关闭界面
				int payCode = (Integer) msg.obj;
				if (payCode == StateCode.PayStateCode.PAY_SUCCESS) {
					// On success the balance grows by the bought coins: 20 left plus 100 bought
					// sends 120.
					order.setLeftCoin(order.getLeftCoin() + order.getCoinNum());
				}
				Intent intent = new Intent();
				intent.putExtra("code", payCode);
				intent.putExtra("leftCoin", order == null ? 0 : order.getLeftCoin());
				intent.putExtra("orderResult", orderResult);
				intent.setAction("android.intent.action.PAY_RESULT_NOTIFY");

				// An explicit broadcast to the host's PayResultReceiver when a main package is
				// configured, otherwise one matched by action only.
				if (!TextUtils.isEmpty(PayManager.getInstance().getSdkConfig().getMainPackageName())) {
					Log.d(Constants.TAG,
							"send pay result broadcast with package name:"
									+ PayManager.getInstance().getSdkConfig()
											.getMainPackageName());
					intent.setComponent(new ComponentName(PayManager
							.getInstance().getSdkConfig().getMainPackageName(),
							"com.lordarex.sdk.receiver.PayResultReceiver"));
					intent.setPackage(PayManager.getInstance().getSdkConfig()
							.getMainPackageName());
				}

				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				Log.d(Constants.TAG, "do send pay result broadcast");
				sendBroadcast(intent);

				finish();
				break;
			case Constants.MsgTagID.TAG_ORDER_RESULT:
				// 调用支付插件
				OrderResult result = (OrderResult) msg.obj;
				orderResult = result.getResult();
				PayManager.getInstance().callPayPlugin(PayForWebActivity.this,
						result);
				break;
			// An unknown outcome is passed to PayManager; this case neither broadcasts nor closes
			// the screen.
			case Constants.MsgTagID.TAG_PAY_CONFIRM:
				// 支付结果未知
				PayManager.getInstance().payCompleteUnknown();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {

		// Back is reported as PAY_FAILED, not as a cancel, and closes through the same broadcast
		// path.
		Message msg = new Message();
		msg.what = Constants.MsgTagID.TAG_PAY_RESULT;
		msg.obj = StateCode.PayStateCode.PAY_FAILED;
		mHandler.sendMessage(msg);
	}

}
