/*
 * Drives one payment at a time. parseExtraData loads the SdkConfig and the PayOrder from the
 * launching Intent. A pay* call then posts an order request on a worker thread, and the raw reply
 * goes to the caller's Handler as TAG_ORDER_RESULT. That Handler passes it back to callPayPlugin,
 * which either reports success at once (XCOIN) or gives the order info to the platform plugin and
 * keeps the returned orderId for queryCurrOrderState. config, token, currOrderID and handler are
 * shared between these steps, so the config must be set and a pay call made before any callback or
 * query runs.
 */
package com.lordarex.sdk.plugin.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.plugin.constants.Constants;
import com.lordarex.sdk.plugin.constants.PayPlatformType;
import com.lordarex.sdk.plugin.constants.StateCode;
import com.lordarex.sdk.plugin.data.OrderQueryResult;
import com.lordarex.sdk.plugin.data.OrderResult;
import com.lordarex.sdk.plugin.data.PayOrder;
import com.lordarex.sdk.plugin.data.SdkConfig;
import com.lordarex.sdk.plugin.pay.IPayPlugin;
import com.lordarex.sdk.plugin.pay.alipay.AliPayPugin;
import com.lordarex.sdk.plugin.pay.weixin.WXPayH5Plugin;
import com.lordarex.sdk.plugin.pay.weixin.WXPayPlugin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayManager {

    /**
     * Created lazily on the first getInstance call and shared by every caller after that.
     */
    private static PayManager instance;

    /**
     * Caches one plugin per platform; getPayPlugin fills it on first use.
     */
    private Map<PayPlatformType, IPayPlugin> payPlugins = new HashMap<PayPlatformType, IPayPlugin>();

    /**
     * Set by callPayPlugin from data.orderId in a status-200 reply; while it is empty,
     * queryCurrOrderState fails straight away.
     */
    private String currOrderID;

    private SdkConfig config;

    /**
     * Taken from the last PayOrder sent by reqOrderInfo and reused by the order query.
     */
    private String token;

    /**
     * Replaced by each pay call; every result, failure, query and confirm message is sent through
     * it.
     */
    private Handler handler;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }

        return instance;
    }

    public void setSdkConfig(SdkConfig config) {
        this.config = config;
    }

    public SdkConfig getSdkConfig() {
        return this.config;
    }

    /**
     * Reads the "sdkConfig" and "payData" string extras; the config is stored as a side effect and
     * only the order is returned.
     */
    public PayOrder parseExtraData(final Activity context) {
        Intent it = context.getIntent();
        String configJson = it.getStringExtra("sdkConfig");
        setSdkConfig(new SdkConfig().fromJSON(configJson));

        String payDataJson = it.getStringExtra("payData");
        return new PayOrder().fromJSON(payDataJson);
    }

    /**
     * The reply's status decides the outcome. A missing status leaves code at -1, and any code
     * other than 200 reports PAY_FAILED. For example,
     * {"status":200,"data":{"orderId":"A1","orderInfo":"x"}} sets currOrderID to "A1" and calls
     * pay with "x" and "", because optString yields "" when orderExtra is absent.
     */
    public void callPayPlugin(final Activity context, OrderResult result) {
        try {
            // getPayPlugin has no case for XCOIN, so this is null for it; the XCOIN branch below
            // never uses the plugin.
            IPayPlugin payPlugin = getPayPlugin(result.getType());

            String content = result.getResult();

            Log.d(Constants.TAG, "get order returned:" + content);

            JSONObject json = new JSONObject(content);

            int code = -1;

            if (json.has("status")) {
                code = json.getInt("status");
            }

            if (code == 200) {
                //X球支付直接返回支付结果
                if (result.getType() == PayPlatformType.XCOIN) {
                    paySucCallback("pay success");
                }
                else {
                    JSONObject info = json.getJSONObject("data");
                    currOrderID = info.getString("orderId");
                    payPlugin.pay(context, info.getString("orderInfo"), info.optString("orderExtra"));
                }
            }
            else {
                Log.e(Constants.TAG, "pay failed.<<get order failed.code:" + code);

                payFailCallback(StateCode.PayStateCode.PAY_FAILED);

                if (code == 2) {//token无效
                    ResourceUtils.showTip(context, "R.string.x_p_pay_token_invalid");
                }
            }
        } catch (Exception e) {
            Log.e(Constants.TAG, e.getMessage());
            payFailCallback(StateCode.PayStateCode.PAY_FAILED);
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付
     *
     * @param context
     * @param params
     */
    public void payWithAlipay(Context context, PayOrder params, final int orderType, final Handler handler) {
        pay(context, PayPlatformType.ALIPAY, orderType, params, handler);
    }

    /**
     * 微信H5支付
     *
     * @param context
     * @param params
     */
    public void payWithWeixin(Context context, PayOrder params, final int orderType, final Handler handler) {
        pay(context, PayPlatformType.WEIXIN_H5, orderType, params, handler);
    }


    /**
     * 游戏币 支付
     *
     * @param context
     * @param params
     */
    public void payWithCoin(Context context, PayOrder params, final Handler handler) {
        // Coin payments always use ORDER_TYPE_GAME.
        pay(context, PayPlatformType.XCOIN, Constants.ORDER_TYPE_GAME, params, handler);
    }


    /****
     * 启动支付
     *
     * @param context
     * @param type
     * @param params
     * @param handler
     */
    private void pay(final Context context, final PayPlatformType type, final int orderType, final PayOrder params, final Handler handler) {
        // Stored before the worker starts so that failure callbacks raised by the request can
        // reach the caller.
        this.handler = handler;
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions thrown while building or posting the request, such as config not
                    // yet set, are turned into PAY_FAILED here.
                    reqOrderInfo(type, orderType, params, handler);
                } catch (Exception e) {
                    payFailCallback(StateCode.PayStateCode.PAY_FAILED);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the order form and posts it with the token to config.getOrderUrl(). The LinkedHashMap
     * keeps the fields in the order they are put.
     */
    private void reqOrderInfo(final PayPlatformType payType, int orderType, PayOrder params, final Handler handler) {
        token = params.getToken();
        // Any other platform, XCOIN included, is sent as "0".
        int payTypeCode = 0; // 1 支付宝 6 微信h5
        switch (payType) {
            case ALIPAY:
                payTypeCode = 1;
                break;
            case WEIXIN_H5:
                payTypeCode = 6;
                break;
        }

        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("extra", params.getExtra());
        // Numbers are sent as strings built by concatenating with "".
        data.put("payType", "" + payTypeCode);
        data.put("orderType", "" + orderType);
        data.put("orderPrice", "" + params.getPrice());
        data.put("notifyUrl", params.getPayNotifyUrl());
        data.put("productId", params.getProductID());
        data.put("productName", params.getProductName());
        data.put("productDesc", params.getProductDesc());
        data.put("roleId", params.getRoleID());
        data.put("vip", params.getVip());
        String url = config.getOrderUrl();

        Log.d(Constants.TAG, "order url:" + url);

        Log.d(Constants.TAG, "reqOrderInfo: token:" + (TextUtils.isEmpty(token) ? "empty" : "***"));

        HttpClient.getInstance().post(url, token, data, new IHttpClientListener() {
            @Override
            public void onSuccess(String content) {
                Log.d(Constants.TAG, "get order result:" + content);
                // The content is not parsed here; it travels whole inside an OrderResult, so
                // parsing happens in callPayPlugin on the Handler's looper thread.
                Message msg = handler.obtainMessage();
                OrderResult result = new OrderResult(content, payType);
                // TAG_ORDER_RESULT carries an OrderResult; the handler is expected to pass it to callPayPlugin.
                msg.what = Constants.MsgTagID.TAG_ORDER_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail() {
                Log.e(Constants.TAG, "get order failed.");
                payFailCallback(StateCode.PayStateCode.PAY_FAILED);
            }
        });
    }

    /**
     * 查询当前订单状态
     */
    public void queryCurrOrderState() {
        // Runs the query on a worker thread; an exception thrown before the HTTP callback also
        // ends in TAG_PAY_QUERY_FAILED.
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                try {
                    doQueryCurrOrderState();
                } catch (Exception e) {
                    handler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_QUERY_FAILED);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every path ends in a message to the handler: TAG_PAY_QUERY_SUCCESS with an OrderQueryResult,
     * or TAG_PAY_QUERY_FAILED on any failure.
     */
    private void doQueryCurrOrderState() {
        if (TextUtils.isEmpty(currOrderID)) {
            Log.d(Constants.TAG, "queryCurrOrderState failed. currOrderID is null");
            handler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_QUERY_FAILED);
            return;
        }

        // Only orderId is sent, together with the token kept from the last order request.
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("orderId", currOrderID);
        String url = config.getQueryUrl();

        Log.d(Constants.TAG, "order query url:" + url);

        HttpClient.getInstance().post(url, token, data, new IHttpClientListener() {
            @Override
            public void onSuccess(String content) {
                Log.d(Constants.TAG, "query order result:" + content);

                try {
                    JSONObject json = new JSONObject(content);
                    // Missing, non-200 or unparsable replies, and data lacking any required field,
                    // all fall through to TAG_PAY_QUERY_FAILED.
                    if (json.optInt("status", -1) == 200) {
                        JSONObject jsonData = json.getJSONObject("data");

                        OrderQueryResult result = new OrderQueryResult();

                        // getString and getInt throw if a field is missing; the catch below then
                        // lets the method fall through to the failure message.
                        result.setOrderId(jsonData.getString("orderId"));
                        result.setTransid(jsonData.getString("transid"));
                        result.setState(jsonData.getInt("orderStatus"));

                        Message msg = handler.obtainMessage();
                        msg.what = Constants.MsgTagID.TAG_PAY_QUERY_SUCCESS;
                        msg.obj = result;
                        handler.sendMessage(msg);

                        // This return is what stops the failure message at the end from being sent
                        // as well.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_QUERY_FAILED);
            }

            @Override
            public void onFail() {
                Log.e(Constants.TAG, "query order state failed.");
                handler.sendEmptyMessage(Constants.MsgTagID.TAG_PAY_QUERY_FAILED);
            }
        });
    }

    /**
     * Creates each plugin once and reuses it afterwards. Types with no case here, such as XCOIN,
     * are never stored, so null is returned for them.
     */
    public IPayPlugin getPayPlugin(PayPlatformType platformType) {
        if (payPlugins.get(platformType) == null) {
            switch (platformType) {
                case ALIPAY:
                    payPlugins.put(PayPlatformType.ALIPAY, new AliPayPugin());
                    break;
                case WEIXIN_H5:
                    payPlugins.put(PayPlatformType.WEIXIN_H5, new WXPayH5Plugin());
                    break;
                case WEIXIN:
                    payPlugins.put(PayPlatformType.WEIXIN, new WXPayPlugin());
                    break;
            }
        }

        return payPlugins.get(platformType);
    }

    /**
     * All pay outcomes use what TAG_PAY_RESULT, with obj set to an Integer: PAY_SUCCESS, PAY_UNKNOWN,
     * or any other value as a failure code.
     */
    public void payFailCallback(int errno) {
        // obj is autoboxed to an Integer that carries the state code.
        Message msg = new Message();
        msg.what = Constants.MsgTagID.TAG_PAY_RESULT;
        msg.obj = errno;
        handler.sendMessage(msg);
    }

    /**
     * sucMsg does not go into the message; the receiver only gets PAY_SUCCESS.
     */
    public void paySucCallback(String sucMsg) {
        Message msg = new Message();
        msg.what = Constants.MsgTagID.TAG_PAY_RESULT;
        msg.obj = StateCode.PayStateCode.PAY_SUCCESS;
        handler.sendMessage(msg);
    }

    public void payCompleteUnknown() {
        Message msg = new Message();
        msg.what = Constants.MsgTagID.TAG_PAY_RESULT;
        msg.obj = StateCode.PayStateCode.PAY_UNKNOWN;
        handler.sendMessage(msg);
    }

    /**
     * Carries no obj; the receiver gets only the TAG_PAY_CONFIRM what.
     */
    public void checkPaying() {
        Message msg = new Message();
        msg.what = Constants.MsgTagID.TAG_PAY_CONFIRM; // check paying
        handler.sendMessage(msg);
    }
}
