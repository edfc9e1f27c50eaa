/*
 * Holds one recharge history record as plain fields, with a getter and setter for each. Only
 * payType and orderStatus are int. Every amount, time and other status is kept as a String, so no
 * parsing or formatting happens here.
 */
package com.lordarex.sdk.flowview.entity;

public class RechargeHisBean {
    /**
     * 订单号
     */
    private String orderId;

    /**
     * 支付方式
     */
    private int payType;

    /**
     * 订单状态
     */
    private int orderStatus;

    /**
     * 游戏编号
     */
    private String gameId;

    /**
     * 游戏名称
     */
    private String gameName;

    /**
     * 充值平台编号
     */
    private String subMasterId;

    /**
     * 充值平台名称
     */
    private String subMasterName;

    /**
     * 商品ID
     */
    private String cpinfoId;

    /**
     * 商品金额
     */
    private String orderPrice;

    /**
     * 货币币种
     */
    private String currency;

    /**
     * 商品类型
     */
    private String orderType;

    /**
     * 订单创建时间
     */
    private String createTime;

    /**
     * 通知状态
     */
    private String notifyStatus;

    /**
     * 商品名称
     */
    private String productName;

    /**
     * 商品描述
     */
    private String productDesc;

    /**
     * 订单完成时间
     */
    private String orderFinishTime;

    /**
     * 平台支付时间
     */
    private String platformPayTime;

    /**
     * 订单提交时间
     */
    private String orderCommitTime;

    /**
     * 平台支付金额
     */
    private String platformAmount;

    /**
     * 平台支付状态
     */
    private String platformStatus;

    /**
     * Returns the stored value as is; it stays null until setOrderId is called, since no
     * constructor sets any field.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Stores any value, including null or an empty string, with no check.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Defaults to 0 when never set, because the field is a primitive int.
     */
    public int getPayType() {
        return payType;
    }

    /**
     * Accepts any int; the bean does not limit the range of pay type codes.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * orderType is a String here even though payType is an int.
     */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSubMasterId() {
        return subMasterId;
    }

    public void setSubMasterId(String subMasterId) {
        this.subMasterId = subMasterId;
    }

    public String getCpinfoId() {
        return cpinfoId;
    }

    public void setCpinfoId(String cpinfoId) {
        this.cpinfoId = cpinfoId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getSubMasterName() {
        return subMasterName;
    }

    public void setSubMasterName(String subMasterName) {
        this.subMasterName = subMasterName;
    }

    /**
     * Like payType, this primitive reads 0 until set, so 0 cannot be told apart from an unset
     * status.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * notifyStatus is a String, unlike orderStatus, so callers compare it as text.
     */
    public String getNotifyStatus() {
        return notifyStatus;
    }

    public void setNotifyStatus(String notifyStatus) {
        this.notifyStatus = notifyStatus;
    }

    /**
     * The price is kept as text, so any arithmetic needs the caller to parse it together with
     * currency.
     */
    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    /**
     * Commit, finish, platform pay and create times are separate String fields, and no order
     * between them is enforced.
     */
    public String getOrderCommitTime() {
        return orderCommitTime;
    }

    public void setOrderCommitTime(String orderCommitTime) {
        this.orderCommitTime = orderCommitTime;
    }

    public String getOrderFinishTime() {
        return orderFinishTime;
    }

    public void setOrderFinishTime(String orderFinishTime) {
        this.orderFinishTime = orderFinishTime;
    }

    /**
     * The platform amount is stored apart from orderPrice; the bean never checks that the two
     * match.
     */
    public String getPlatformAmount() {
        return platformAmount;
    }

    public void setPlatformAmount(String platformAmount) {
        this.platformAmount = platformAmount;
    }

    public String getPlatformPayTime() {
        return platformPayTime;
    }

    public void setPlatformPayTime(String platformPayTime) {
        this.platformPayTime = platformPayTime;
    }

    public String getPlatformStatus() {
        return platformStatus;
    }

    public void setPlatformStatus(String platformStatus) {
        this.platformStatus = platformStatus;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Currency is free text; nothing ties it to a fixed set of codes.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
