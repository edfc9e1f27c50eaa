/*
 * The game fills this order through setters, and toJSON turns it into a JSON object with one key
 * per field, each under the field's own name. Price is an int count of fen, so 6 yuan is 600.
 */
package com.lordarex.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order as the game gives it; price in fen. toJSON gives the keys the pay module reads.
 */
public class PayOrder {

    /**
     * Whole fen. ESDK.pay fills it with the yuan price times 100.
     */
    private int price;
    private String productID;
    private String productName;
    private String productDesc;
    private String extra;
    private String payNotifyUrl;
    private String roleID;
    private String vip;

    /**
     * JSONObject.put with a null value removes the key, so a String field that was never set is
     * left out of the object. The reader must treat an absent key as unset.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("price", price);
        json.put("productID", productID);
        json.put("productName", productName);
        json.put("productDesc", productDesc);
        json.put("extra", extra);
        json.put("payNotifyUrl", payNotifyUrl);
        json.put("roleID", roleID);
        json.put("vip", vip);
        return json;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
