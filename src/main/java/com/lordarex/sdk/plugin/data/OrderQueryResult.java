/*
 * Plain holder for one order query result: an order ID, a transaction ID and an integer state,
 * each read and written through getters and setters with no checks.
 */
package com.lordarex.sdk.plugin.data;

/**
 * 订单查询结果
 *
 */
public class OrderQueryResult {


    private String orderId;
    private String transid;
    private int state;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
