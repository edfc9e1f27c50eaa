/*
 * Runs the payment flow through one shared instance. pay hands off to doPay, which stores the
 * activity, order, source and platform type in fields. It then either pays at once or, for app
 * payments without real-name auth, opens LoginActivity. After verification, onRealNameSuccess
 * resumes from those saved fields and onRealNameFailed reports a cancel through SdkManager. Paying
 * builds an Intent whose extras carry payData and sdkConfig JSON strings, then starts the web or
 * normal pay activity looked up by class name, and any exception there reports PAY_FAILED.
 */
package com.lordarex.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.PayPlatformType;
import com.lordarex.sdk.constants.StateCode;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin {

    /**
     * Created lazily on the first getInstance call and then reused, so every caller shares the
     * saved payment fields below.
     */
    private static PayPlugin instance;

    private boolean alreadyShowRealName = false;

    /**
     * These four fields keep the latest payment request so onRealNameSuccess can resume it after
     * LoginActivity returns.
     */
    private Activity context;
    private PayOrder payOrder;
    private int paySource;
    private PayPlatformType payType;

    private PayPlugin() {

    }

    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }


    /**
     * 支付第一步，支付入口
     * */
    public boolean pay(Activity context, PayOrder data, int paySource,
                       PayPlatformType payType) {
        Log.d(Constants.TAG, "read phone permission request success");
        // The result of doPay is not passed back; pay always returns true.
        doPay(context, data, paySource, payType);
        return true;
    }

    /**
     * 支付第二步，检查是否需要实名认证，然后调用实际的支付
     * */
    private boolean doPay(Activity context, PayOrder data, int paySource,
                          PayPlatformType payType) {
        // Saved before the branch so that the LoginActivity path still has the order when
        // verification completes.
        this.context = context;
        this.payOrder = data;
        this.paySource = paySource;
        this.payType = payType;
        if (SdkManager.getInstance().isRealnameAuth()) {
            return payInternal(context, data, paySource, payType);
        } else {
            // Only PAY_SOURCE_APP forces real name verification, by opening LoginActivity with
            // fromPay set; other sources go on to pay without it.
            if (paySource == Constants.PAY_SOURCE_APP) {
                Intent it = new Intent(context, LoginActivity.class);
                it.putExtra("fromPay", true);
                context.startActivity(it);
            } else {
                // Here the payInternal result is dropped and true is returned either way.
                payInternal(context, data, paySource, payType);
            }
            return true;
        }
    }


    /**
     * 支付第三步，保存本次支付数据后调用支付界面
     * */
    private boolean payInternal(final Activity context, final PayOrder data,
                                int paySource, PayPlatformType payType) {
        // 保存这次的数据，实名认证回来后继续使用
        this.context = context;
        this.payOrder = data;
        this.paySource = paySource;
        this.payType = payType;
        return payInternalWithoutPlugin(context, data, paySource, payType);
    }

    /**
     * 支付的第四步，直接调用支付界面
     * */
    private boolean payInternalWithoutPlugin(final Activity context,
                                             final PayOrder data, int paySource, PayPlatformType payType) {
        startPayActivityDirectly(context, data, paySource, payType);
        return true;
    }

    /**
     * 整合计费需要的数据，调用支付界面
     * */
    private Intent getPayIntent(Context context, int paySource,
                                PayOrder data, PayPlatformType payType) throws JSONException {

        // A null return here makes setClass in startPayActivityDirectly throw, and its catch
        // reports PAY_FAILED.
        if (context == null) {
            Log.e("getPayIntent error.context is null");
            return null;
        }
        // If this returns null, the exception that follows reaches the same catch and becomes
        // PAY_FAILED.
        SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
        Intent intent = new Intent();
        Bundle b = new Bundle();
        JSONObject json = data.toJSON();
        json.put("uid", user.getId());
        json.put("token", user.getToken());
        // 当前剩余马币数
        json.put("leftCoin", DataManager.getInstance().getCoinNum());
        // The ordinal follows the declaration order of PayPlatformType, so reordering that enum
        // changes the number sent.
        json.put("payType", payType.ordinal());
        // Only web payments, PAY_SOURCE_WEB, pass the order extra as coinNum; every other source
        // sends 0.
        if (paySource == Constants.PAY_SOURCE_WEB) {
            // Example: a web order whose extra holds 100 sends coinNum 100, while an app order
            // sends 0.
            json.put("coinNum", data.getExtra());
        } else {
            json.put("coinNum", 0);
        }

        json.put("subChannelID", SdkManager.getInstance().getSubChannelID());
        b.putString("payData", json.toString());

        JSONObject cjson = SdkManager.getInstance().getSdkConfig().toPayJSON();
        cjson.put("orderUrl",
                Constants.getURL(Constants.FUC_GET_ORDER));
        cjson.put("baseUrl",
                SdkManager.getInstance().getSdkConfig().getBaseUrl());
        cjson.put("singleGame", false);
        cjson.put("mainPackageName", context.getPackageName());

        // These three flags are fixed here: WeChat Pay and Alipay on, UnionPay off.
        cjson.put("weixinPayOpenState", true);
        cjson.put("alipayPayOpenState", true);
        cjson.put("unionPayOpenState", false);
        b.putString("sdkConfig", cjson.toString());
        Log.w(Constants.TAG, "getPayIntent: " + cjson.toString());
        intent.putExtras(b);
        return intent;
    }


    /**
     * 启动内部的支付activity
     * */
    private void startPayActivityDirectly(Activity context, PayOrder data,
                                          int paySource, PayPlatformType payType) {
        try {
            // The activity is looked up by class name; if the class is absent, Class.forName
            // throws and the catch reports PAY_FAILED.
            String payActivity = Constants.PAY_PLUGIN_ACTIVITY;
            if (paySource == Constants.PAY_SOURCE_WEB) {
                payActivity = Constants.PAY_PLUGIN_WEBACTIVITY;
            }
            Intent intent = getPayIntent(context, paySource, data, payType);
            intent.setClass(context, Class.forName(payActivity));
            context.startActivity(intent);
        } catch (Exception e) {
            SdkManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
            e.printStackTrace();
        }
    }


    /**
     * 支付时候点击实名认证之后，点击确定之后会调用
     * */
    public void onRealNameSuccess() {
        // Reuses the fields saved by doPay; this call does not recheck real-name status.
        payInternal(context, payOrder, paySource, payType);
    }

    /**
     * 支付时候点击实名认证之后，点击取消之后会调用
     * */
    public void onRealNameFailed() {
        // A failed or cancelled verification is reported as PAY_CANCEL, not PAY_FAILED.
        SdkManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_CANCEL);
    }

}
