package com.lordarex.sdk.listener;

import com.lordarex.sdk.data.PayOrder;

/**
 * The canPay flag decides whether the flow may go straight to the pay-later screen.
 */
public interface IPayRuleResult {

    /**
     * 这是返回渠道充值规则的回调
     * @param canPay  参数true：可以直接跳转到稍后付款界面，false：不可以直接跳转到稍后付款界面
     * @param order 订单信息
     * */
    public void onResult(boolean canPay, PayOrder order);
}
