/*
 * Runs WeChat app payment. pay checks that WeChat is installed, creates and registers the IWXAPI
 * on the first call, then treats orderInfo as the prepay ID. payInternal puts six fields into a
 * map, joins them with GUtils.generateUrlSortedParamString, appends the API key and upper-cases
 * the MD5 digest to get the sign, then sends a PayReq. The WeChat result comes back through
 * handleIntent, which needs mWXApi to have been created by pay first. onResp then maps the
 * result's error code to success, cancel or failure on PayManager.
 */
package com.lordarex.sdk.plugin.pay.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.EncryptUtils;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.plugin.constants.Constants;
import com.lordarex.sdk.plugin.constants.StateCode;
import com.lordarex.sdk.plugin.pay.IPayPlugin;
import com.lordarex.sdk.plugin.service.PayManager;
import com.lordarex.sdk.plugin.utils.ApkCheckUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class WXPayPlugin implements IPayPlugin {
    private static final int SDK_PAY_FLAG = 2;
    private IWXAPI mWXApi;
    /**
     * Makes sure mWXApi is created and registered only on the first pay call. Later calls reuse it
     * with the app ID read on that first call.
     */
    private boolean inited = false;
    private Activity context;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                    String prepayId = (String)msg.obj;
                    payInternal(context,prepayId);
                    break;
            }
        }
    };

    @Override
    public void pay(Activity context, String orderInfo, String orderExtra) {

        this.context = context;
        try{
            if(!ApkCheckUtils.isWeixinInstalled(context)){
                Log.e(Constants.TAG, "weixin not installed.");
                ResourceUtils.showTip(context, "R.string.x_p_pay_wx_not_installed");
                PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
                return;
            }

            String appID = PayManager.getInstance().getSdkConfig().getWxAppID();
            if(!inited){
                inited = true;
                mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appID);
                mWXApi.registerApp(appID);
            }

            // For this channel orderInfo carries the prepay ID itself, and orderExtra is not used.
            payInternal(context,orderInfo);//h5以外
        }
        catch (Exception e){
            PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
            Log.e(Constants.TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private void payInternal(Activity context,String orderInfo){
        Log.d(Constants.TAG,"the order info is " + orderInfo);
        String appID = PayManager.getInstance().getSdkConfig().getWxAppID();

        String partnerID = PayManager.getInstance().getSdkConfig().getWxParterID();
        String apiKey = PayManager.getInstance().getSdkConfig().getWxApiKey();
        //APP确认微信APP支付。package该字段值需按wxpay格式填写，格式为Sign=WXPay
        String packageValue = "Sign=WXPay";
        //该次交易在贵公司系统中对应的随机一次性标识
        String nonceStr = ""+Math.abs(new Random().nextLong());
        //该次单独支付请求标识
        String timeStamp = ""+(System.currentTimeMillis()/1000);

        // The nonce is the absolute value of a random long written as decimal text, and the
        // timestamp is whole seconds, e.g. 1700000000123 ms gives "1700000000". The map keys are
        // the lower-case names that go into the signed string.
        Map<String, String> signParams = new HashMap<String, String>();
        signParams.put("appid", appID);
        signParams.put("partnerid", partnerID);
        signParams.put("prepayid", orderInfo);
        signParams.put("package", packageValue);
        signParams.put("noncestr", nonceStr);
        signParams.put("timestamp", timeStamp);

        String tempStr = GUtils.generateUrlSortedParamString(signParams, "&", true);
        tempStr +="&key=" + apiKey;//这里key不要encode
        Log.d(Constants.TAG,"weixin pay sign str built");
        String sign = EncryptUtils.md5(tempStr).toUpperCase();
        Log.d(Constants.TAG,"weixin pay sign : " + sign);
        // Carries exactly the values that were signed above; changing any of them without
        // rebuilding the sign breaks the match.
        PayReq request = new PayReq();
        request.appId = appID;
        request.partnerId = partnerID;
        request.prepayId = orderInfo;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        // sendReq hands the request to the WeChat app. The outcome arrives later through
        // handleIntent and onResp, not from this call.
        mWXApi.sendReq(request);
    }

    /**
     * Forwards a callback intent to the WeChat API, which dispatches it to eventHandler. mWXApi is
     * null until pay has run once.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        mWXApi.handleIntent(intent,eventHandler);
    }

    public void onResp(BaseResp resp){
        Log.d(Constants.TAG,"weixin pay callback resp:" + resp.errCode + ";msg:" + resp.errStr);
        // A user cancel maps to PAY_CANCEL and ERR_OK maps to paySucCallback. Every other code,
        // listed or not, reports PAY_FAILED.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_CANCEL);
                break;
            case BaseResp.ErrCode.ERR_COMM:
                PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
                break;
            case BaseResp.ErrCode.ERR_OK:
                PayManager.getInstance().paySucCallback("pay success");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_BAN:
            default:
                PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
        }
    }
}
