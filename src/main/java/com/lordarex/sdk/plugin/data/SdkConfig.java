/*
 * Holds the payment settings, which fromJSON fills from one JSON string and the payment plugins
 * read through PayManager.getInstance().getSdkConfig(). fromJSON overwrites fields in place and
 * returns the same object, so it can be chained after the constructor. The order and query
 * endpoint URLs are built by appending fixed paths to baseUrl. Per-channel open flags record which
 * payment channels are enabled, and the WeChat app ID, partner ID and API key used for signing are
 * kept here as well.
 */
package com.lordarex.sdk.plugin.data;

import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.plugin.constants.Constants;

import org.json.JSONObject;

public class SdkConfig {
    private String appID;
    private String appKey;
    private boolean isAliSandbox;
    private boolean isUnionTestMode;
    private String wxAppID;
    private String wxParterID;
    private boolean wxH5=true;
    private String wxApiKey;
    private String contractQQ="";
    /**
     * baseUrl starts empty, and optString also gives an empty string for a missing key, so the URL
     * getters never join null and may return only the path, e.g.
     * "/easily-plus-server/mobile/order/createOrder".
     */
    private String baseUrl="";
    private String wxReferUrl;
    private String userCenterUrl;
    private boolean singleGame = false;
    private String mainPackageName;
    private boolean weixinPayOpenState;
    private boolean alipayPayOpenState;
    private boolean unionPayOpenState;
    private boolean xcoinOpenState;
    private String xcoinName;
    /**
     * fromJSON sets xcoinRatio only when singleGame is false, so in single-game mode it keeps its
     * previous value, which is 0 for a new object.
     */
    private int xcoinRatio;

    public SdkConfig(){

    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public void setUserCenterUrl(String userCenterUrl) {
        this.userCenterUrl = userCenterUrl;
    }

    /**
     * Parses jstr and overwrites the fields. A missing key falls back to org.json defaults (empty
     * string, false, 0) or to the explicit defaults passed below. A string that does not parse
     * fails in the JSONObject constructor before any field is assigned, so the exception is
     * printed, the old values stay, and the method still returns this.
     */
    public SdkConfig fromJSON(String jstr){
        Log.w(Constants.TAG,"fromJSON");
        try {
            JSONObject json = new JSONObject(jstr);
            appID = json.optString("appID");
            appKey = json.optString("appKey");
            isAliSandbox = json.optBoolean("isAliSandbox");
            isUnionTestMode = json.optBoolean("isUnionTestMode");
            wxAppID = json.optString("wxAppID");
            wxParterID = json.optString("wxParterID");
            wxApiKey = json.optString("wxApiKey");
            contractQQ = json.optString("contractQQ");
            baseUrl = json.optString("baseUrl");
            wxReferUrl = json.optString("wxReferUrl");
            userCenterUrl = json.optString("userCenterUrl");
            singleGame = json.optBoolean("singleGame");
            wxH5 = json.optBoolean("wxH5",true);
            mainPackageName = json.optString("mainPackageName","");

            // When their keys are absent, the WeChat and Alipay channels default to enabled and
            // UnionPay defaults to disabled.
            weixinPayOpenState = json.optBoolean("weixinPayOpenState",true);
            alipayPayOpenState = json.optBoolean("alipayPayOpenState",true);
            unionPayOpenState = json.optBoolean("unionPayOpenState",false);
            // In single-game mode the XCOIN channel is forced off and its name cleared, whatever
            // the JSON says. Otherwise it defaults to off, with the name "X币" and a ratio of 1.
            if(singleGame){//单机游戏配置项
                xcoinOpenState = false;
                xcoinName = "";
            }else{
                xcoinOpenState = json.optBoolean("xcoinOpenState",false);
                xcoinName = json.optString("xcoinName","X币");
                xcoinRatio = json.optInt("xcoinRatio",1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getXcoinName() {
        return xcoinName;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isAliSandbox() {
        return isAliSandbox;
    }

    public void setAliSandbox(boolean aliSandbox) {
        isAliSandbox = aliSandbox;
    }

    public boolean isUnionTestMode() {
        return isUnionTestMode;
    }

    public void setUnionTestMode(boolean unionTestMode) {
        isUnionTestMode = unionTestMode;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public String getWxParterID() {
        return wxParterID;
    }

    public void setWxParterID(String wxParterID) {
        this.wxParterID = wxParterID;
    }

    public String getWxApiKey() {
        return wxApiKey;
    }

    public void setWxApiKey(String wxApiKey) {
        this.wxApiKey = wxApiKey;
    }

    public String getContractQQ() {
        return contractQQ;
    }

    public void setContractQQ(String contractQQ) {
        this.contractQQ = contractQQ;
    }

    /**
     * Builds the order-creation endpoint by appending a fixed path that starts with "/". A baseUrl
     * ending in "/" therefore gives a double slash.
     */
    public String getOrderUrl(){
        return baseUrl + "/easily-plus-server/mobile/order/createOrder";
    }

    /**
     * Builds the order query endpoint the same way as getOrderUrl.
     */
    public String getQueryUrl(){
        return baseUrl + "/easily-plus-server/mobile/order/queryOrder";
    }

    public String getWxReferUrl() {
        return wxReferUrl;
    }

    public String getMainPackageName(){
        return mainPackageName;
    }

    public void setWxReferUrl(String wxReferUrl) {
        this.wxReferUrl = wxReferUrl;
    }

    public boolean isWeixinPayOpenState() {
        return weixinPayOpenState;
    }

    public void setWeixinPayOpenState(boolean weixinPayOpenState) {
        this.weixinPayOpenState = weixinPayOpenState;
    }

    public boolean isAlipayPayOpenState() {
        return alipayPayOpenState;
    }

    public void setAlipayPayOpenState(boolean alipayPayOpenState) {
        this.alipayPayOpenState = alipayPayOpenState;
    }

    public boolean isUnionPayOpenState() {
        return unionPayOpenState;
    }

    public void setUnionPayOpenState(boolean unionPayOpenState) {
        this.unionPayOpenState = unionPayOpenState;
    }

    public boolean isXcoinOpenState() {
        return xcoinOpenState;
    }

    public void setXcoinOpenState(boolean xcoinOpenState) {
        this.xcoinOpenState = xcoinOpenState;
    }

    public boolean isWxH5() {
        return true;
    }
    public String getBaseUrl(){
        return baseUrl;
    }

    public int getXcoinRatio() {
        return xcoinRatio;
    }
}
