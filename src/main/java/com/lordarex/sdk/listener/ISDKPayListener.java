package com.lordarex.sdk.listener;

/**
 * Success gives the order id, while failure gives only an internal code.
 */
public interface ISDKPayListener {
    /**
     * 充值成功的时候回调
     * @param orderId 订单id
     * */
    public void onSuccess(String orderId);
    /**
     * 充值失败的时候回调，失败原因
     * @param innerCode 错误码
     * */
    public void onFailed(int innerCode);
}
