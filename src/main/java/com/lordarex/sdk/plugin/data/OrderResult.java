/*
 * Pairs the raw text the server returned for an order with the payment platform type used for it.
 * Both values are fixed at construction.
 */
package com.lordarex.sdk.plugin.data;

import com.lordarex.sdk.plugin.constants.PayPlatformType;

/**
 * 下单结果：服务器返回的原始内容和本次的支付方式
 */
public class OrderResult {

    private String result;
    private PayPlatformType type;

    public OrderResult(String result, PayPlatformType type) {
        this.result = result;
        this.type = type;
    }

    public String getResult() {
        return result;
    }

    public PayPlatformType getType() {
        return type;
    }
}
