/*
 * Handles the payment plugin's result broadcast. On code 0 it stores the remaining coin count,
 * builds a small JSON object from the order id in the plugin's order result and the pay type, and
 * passes it to the SDK success callback. Any other code goes to the failure callback.
 */
package com.lordarex.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.PayPlatformType;
import com.lordarex.sdk.constants.StateCode;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收插件的支付结果
 */
public class PayResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();
        if("android.intent.action.PAY_RESULT_NOTIFY".equalsIgnoreCase(intentAction)){
            // A missing code falls back to the PAY_FAILED constant rather than to 0, the success
            // value.
            int code = intent.getIntExtra("code", StateCode.PayStateCode.PAY_FAILED);
            int leftCoin = intent.getIntExtra("leftCoin", 0);
            Log.d(Constants.TAG, "receive pay plugin result code:" + code + ";coin:"+leftCoin);
            if (code == 0) {
                DataManager.getInstance().setCoinNum(leftCoin);

                // 拼装订单号和支付方式
                int type = intent.getIntExtra("payType", PayPlatformType.ALIPAY.ordinal());
                // Malformed JSON, or a missing "data" or "orderId", is printed and swallowed. The
                // success callback still fires, possibly with "{}", since orderId is put before
                // payType.
                String result = intent.getStringExtra("orderResult");
                JSONObject content = new JSONObject();
                try {
                    JSONObject object = new JSONObject(result);
                    object = object.getJSONObject("data");
                    content.put("orderId", object.getString("orderId"));
                    // A payType equal to the ALIPAY ordinal maps to "alipay", and every other
                    // value maps to "weixinpay".
                    content.put("payType", (type == PayPlatformType.ALIPAY.ordinal() ? "alipay" : "weixinpay"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SdkManager.getInstance().paySucCallback(content.toString());
            } else {
                SdkManager.getInstance().payFailCallback(code);
            }
        }
	}
}
