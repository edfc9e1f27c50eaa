/*
 * The pay module's own order, filled by fromJSON from the payData text and read through getters;
 * afterwards only the remaining coin count can be changed. Unlike the game-side order, it also
 * carries the user token, the remaining coins, a pay type code and a coin count.
 */
package com.lordarex.sdk.plugin.data;

import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.plugin.constants.Constants;

import org.json.JSONObject;

/**
 * 支付模块内的订单数据，由启动支付界面时传入的"payData"解析而来
 */
public class PayOrder {
    private int price;
    private String productID;
    private String productName;
    private String productDesc;
    private String extra;
    private String payNotifyUrl;
    private String roleID;
    private String vip;
    private String token;
    private int leftCoin;
    private int payType;
    private int coinNum;

    public PayOrder(){

    }

    /**
     * Returns null when the text is not a pay JSON. coinNum may come as a numeric string;
     * optInt converts it.
     */
    public PayOrder fromJSON(String jstr){
        // Only the JSONObject constructor can throw here, because the opt getters never do. On
        // failure no field has been touched, and the caller gets null.
        try {
            JSONObject json = new JSONObject(jstr);
            // A missing key gives 0 for a number and an empty string for text, never null. After a
            // successful parse the String getters therefore return non-null values.
            price = json.optInt("price");
            productID = json.optString("productID");
            productName = json.optString("productName");
            productDesc = json.optString("productDesc");
            extra = json.optString("extra");
            payNotifyUrl = json.optString("payNotifyUrl");
            roleID = json.optString("roleID");
            vip = json.optString("vip");
            token = json.optString("token");
            // optInt truncates a decimal, so 5.9 gives 5.
            leftCoin = json.optInt("leftCoin");
            payType = json.optInt("payType");
            coinNum = json.optInt("coinNum");
        } catch (Exception e) {
            Log.e(Constants.TAG, "parse pay data failed:" + e);
            return null;
        }
        return this;
    }

    public int getPrice() {
        return price;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtra() {
        return extra;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getVip() {
        return vip;
    }

    public String getToken() {
        return token;
    }

    public int getLeftCoin() {
        return leftCoin;
    }

    public void setLeftCoin(int leftCoin) {
        this.leftCoin = leftCoin;
    }

    public int getPayType() {
        return payType;
    }

    public int getCoinNum() {
        return coinNum;
    }
}
