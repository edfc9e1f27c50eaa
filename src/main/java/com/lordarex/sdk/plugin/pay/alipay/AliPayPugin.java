/*
 * Runs an Alipay payment. pay checks that the Alipay app is installed, switches the Alipay SDK to
 * sandbox when the config asks for it, then runs PayTask.payV2 on a worker thread because that
 * call blocks until the user finishes. The result map is posted to a main-looper Handler, which
 * reports success to PayManager only for status "9000" and reports PAY_FAILED for anything else. A
 * missing Alipay app or an error during setup reports PAY_FAILED at once.
 */
package com.lordarex.sdk.plugin.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.plugin.constants.Constants;
import com.lordarex.sdk.plugin.constants.StateCode;
import com.lordarex.sdk.plugin.pay.IPayPlugin;
import com.lordarex.sdk.plugin.service.PayManager;
import com.lordarex.sdk.plugin.utils.ApkCheckUtils;

import java.util.Map;

public class AliPayPugin implements IPayPlugin {
    /**
     * The message what value that marks an Alipay result; the handler ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    // TextUtils.equals accepts a null status, and a null status falls to the
                    // failure branch.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        PayManager.getInstance().paySucCallback("alipay success");
                    } else {
                        PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void pay(final Activity context, final String orderInfo, final String orderExtra) {

        try{
            if(!ApkCheckUtils.isAlipayInstalled(context)){
                Log.e(Constants.TAG, "alipay not installed.");
                ResourceUtils.showTip(context, "R.string.x_p_pay_alipay_not_installed");
                // Returns before any worker starts, so on this path failure is reported exactly
                // once.
                PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
                return;
            }

            if(PayManager.getInstance().getSdkConfig().isAliSandbox()){
                Log.d(Constants.TAG, "alipay now in sandbox mode.");
                EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
            }

            Log.d(Constants.TAG,"alipay orderInfo:" + orderInfo);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(context);
                    // payV2 blocks until the Alipay flow ends; the true argument asks the SDK to
                    // show its own loading indicator.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.d(Constants.TAG,"alipay result:" + result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            GUtils.runInThread(payRunnable);
        }
        catch (Exception e){
            // Covers errors thrown while setting up the payment. The runnable itself executes
            // later on another thread, outside this try block.
            PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
            Log.e(Constants.TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}
