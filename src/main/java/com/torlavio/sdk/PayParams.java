/*
 * Mutable bean the game fills with one order's details before passing it to MARPlatform.pay. Every
 * field starts at Java's default, null for strings and 0 for numbers, and no setter here validates
 * or normalises its input. Since price is an int counted in whole yuan, fractional amounts cannot
 * be expressed at all.
 */
package com.torlavio.sdk;

/**
 * 游戏的支付参数；price 是道具金额，单位为元
 */
public class PayParams {

    /**
     * Stored as given; zero or negative counts are not rejected.
     */
    private int buyNum;
    private String orderID;
    private String productName;
    private String productId;
    private String productDesc;
    private String roleName;
    private int roleLevel;
    private String roleId;
    private String vip;
    /**
     * Opaque string carried with the order; this class does not parse or check it.
     */
    private String extension;
    private String payNotifyUrl;
    /**
     * Whole yuan: 6 means six yuan, and an amount such as 0.99 cannot be represented.
     */
    private int price;
    private int ratio;
    private String serverId;
    private String serverName;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * 道具金额，单位为元
     */
    public int getPrice() {
        return price;
    }

    /**
     * No range check, so zero or negative prices are stored as given.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
