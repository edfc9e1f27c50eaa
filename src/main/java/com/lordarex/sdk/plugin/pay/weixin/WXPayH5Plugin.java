/*
 * Starts WeChat H5 payment by opening WXH5Activity with the payment page URL taken from orderExtra
 * and the configured wxReferUrl as the referer; orderInfo is not used. If WeChat is not installed
 * or the launch throws, PayManager receives PAY_FAILED and no page opens.
 */
package com.lordarex.sdk.plugin.pay.weixin;

import android.app.Activity;
import android.content.Intent;

import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.plugin.constants.Constants;
import com.lordarex.sdk.plugin.constants.StateCode;
import com.lordarex.sdk.plugin.pay.IPayPlugin;
import com.lordarex.sdk.plugin.service.PayManager;
import com.lordarex.sdk.plugin.utils.ApkCheckUtils;

public class WXPayH5Plugin implements IPayPlugin {

    @Override
    public void pay(Activity context, String orderInfo, String orderExtra) {
        try{
            Log.d(Constants.TAG,"weixin h5 pay url:" + orderExtra);
            if(!ApkCheckUtils.isWeixinInstalled(context)){
                Log.e(Constants.TAG, "weixin not installed.");
                ResourceUtils.showTip(context, "R.string.x_p_pay_wx_not_installed");
                PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
                return;
            }

            Intent intent = new Intent(context,WXH5Activity.class);
            // NEW_TASK lets the launch work from a non-activity context. CLEAR_TOP clears whatever
            // sits above an existing WXH5Activity in the task, and standard launch mode then
            // recreates it with the new extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title",ResourceUtils.getString(context,"R.string.x_p_pay_t_wxpay"));
            intent.putExtra("url",orderExtra);
            intent.putExtra("referer",PayManager.getInstance().getSdkConfig().getWxReferUrl());
            context.startActivity(intent);
        }
        catch (Exception e){
            PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
            Log.e(Constants.TAG, e.getMessage());
            e.printStackTrace();
        }
    }

}
