/*
 * Holds the SDK's settings from two sources. The constructor takes the base URL from local
 * properties plus the game config, and fromServerJson later overwrites support contacts, exit and
 * user-center URLs, the WeChat refer URL, display switches and real-name flags from a server
 * reply. initFail judges only the constructor's inputs, so it gives the same answer before and
 * after fromServerJson. toPayJSON copies the current fields, with the game's app ID and key, into
 * a fresh JSON object.
 */
package com.lordarex.sdk.data;

import android.text.TextUtils;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.core.log.Log;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

    /**
     * May be null, in which case initFail reports failure and toPayJSON returns an empty object
     * because its first put throws.
     */
    private XConfig gameCfg;
    private String baseUrl;

    private String supportQQ;
    // 支付相关
    private int payPluginVersion = 0;
    private String weixinReferUrl;
    private String xcoinName;
    private boolean xcoinOpenState;
    private int xcoinRatio;
    private boolean weixinPayOpenState;
    private boolean alipayPayOpenState;
    private boolean unionPayOpenState;
    private String weixinAppID,weixinParterID,weixinApiKey;

    // 实名认证相关
    private boolean realNameCheckEnabled, realNameForceOnLogin,  realNameForceOnPay;

    private String smsKey, smsSecret, findpwdCfg;
    private boolean alipayTestMode, unionTestMode;
    private boolean wxH5 = true;

    // 退出页、用户中心与更新相关
    private String exitImgUrl, exitUrl, useCenterUrl;
    private boolean checkUpdate;
    private int versionCode;
    private String versionName;

    // 浮动面板开关
    private boolean floatViewSwitch = true;

    public SdkConfig(XConfig gameCfg, Properties sdkProps) {
        // getProperty gives null when BASE_URL is missing, and initFail treats that as failure
        // just as it does empty text.
        this.baseUrl = sdkProps.getProperty("BASE_URL");
        this.gameCfg = gameCfg;
    }

    /**
     * Returns this for chaining; a null argument only logs an error and leaves every field as it
     * was.
     */
    public SdkConfig fromServerJson(JSONObject json) {
        if (json == null) {
            Log.e("init params is null.");
            return this;
        }
        try {
            // getJSONObject throws if companyInfo, or appInfo below, is missing, which ends the
            // parse there: fields already set keep their new values and the rest keep their old
            // ones.
            JSONObject companyJson = json.getJSONObject("companyInfo");

            // 找回密码客服信息联系
            String url = companyJson.optString("webSiteUrl");
            String phone = companyJson.optString("contactPhone");
            supportQQ = companyJson.optString("supportQQ");
            // Joins site, phone and QQ with ';' in that order; optString yields empty text for a
            // missing key, so site s and phone p with no QQ give "s;p;".
            findpwdCfg = url + ";" + phone + ";" + supportQQ;

            JSONObject appJson = json.getJSONObject("appInfo");
            exitImgUrl = appJson.optString("exitImgUrl");
            exitUrl = appJson.optString("exitUrl");
            useCenterUrl = appJson.optString("userCenterUrl");

            // Falls back to the given host only when the key is absent, replacing any value set
            // earlier through setWeixinReferUrl.
            weixinReferUrl = json.optString("weixinReferUrl","test.gamehost.example");
            // Writes a static switch on the logger, so this changes logging for the whole process;
            // an absent key turns it off.
            Log.debugSwitch = json.optBoolean("debugSwitch", false);
            // An absent key resets this to true even if an earlier reply set it false.
            floatViewSwitch = json.optBoolean("floatViewSwitch", true);

            // 实名认证开关
            realNameCheckEnabled = companyJson.optBoolean("realNameCheckEnabled", false);
            // Both real-name flags are read from companyInfo rather than the top-level object, and
            // each defaults to false.
            realNameForceOnLogin = companyJson.optBoolean("realNameForceOnLogin", false);
        } catch (JSONException e) {
            // A JSON error is only logged as a warning, and the caller still gets this back with
            // whatever was set before the error.
            Log.w("fromServerJson: " + e);
        }
        return this;
    }

    public String getUseCenterUrl() {
        return useCenterUrl;
    }

    public String getQQ() {
        return supportQQ;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getFindpwdCfg() {
        return findpwdCfg;
    }

    public XConfig getGameCfg() {
        return gameCfg;
    }

    public int getPayPluginVersion() {
        return payPluginVersion;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public String getSmsSecret() {
        return smsSecret;
    }

    public String getXcoinName() {
        return xcoinName;
    }

    public String getWeixinApiKey() {
        return weixinApiKey;
    }

    public String getWeixinAppID() {
        return weixinAppID;
    }

    public String getWeixinParterID() {
        return weixinParterID;
    }

    public String getExitImgUrl() {
        return exitImgUrl;
    }

    public String getExitUrl() {
        return exitUrl;
    }

    public boolean isFloatViewSwitch() {
        return floatViewSwitch;
    }

    public boolean isRealNameCheckEnabled() {
        return realNameCheckEnabled;
    }

    public boolean isRealNameForceOnLogin() {
        return realNameForceOnLogin;
    }

    public boolean isRealNameForceOnPay() {
        return realNameForceOnPay;
    }

    public boolean initFail() {
        // Short-circuit order keeps gameCfg.initFail() from running on a null gameCfg; for
        // example, an empty baseUrl returns true before gameCfg is checked.
        return TextUtils.isEmpty(baseUrl) || gameCfg == null || gameCfg.initFail();
    }

    public boolean isAlipayTestMode() {
        return alipayTestMode;
    }

    public boolean isUnionTestMode() {
        return unionTestMode;
    }

    /**
     * Builds a new object on each call from the fields' current values, so changes made by
     * fromServerJson or setWeixinReferUrl show up in the next call.
     */
    public JSONObject toPayJSON() {
        // 组装传给支付模块的参数
        JSONObject payJson = new JSONObject();
        try {
            payJson.put("appID", gameCfg.getGameAppId());
            payJson.put("appKey", gameCfg.getAppKey());
            payJson.put("isAliSandbox", alipayTestMode);
            payJson.put("isUnionTestMode", unionTestMode);
            payJson.put("wxAppID", weixinAppID);
            payJson.put("wxParterID", weixinParterID);
            payJson.put("wxApiKey", weixinApiKey);
            payJson.put("contractQQ", supportQQ);
            payJson.put("wxReferUrl", weixinReferUrl);
            payJson.put("wxH5", wxH5);

            payJson.put("weixinPayOpenState", weixinPayOpenState);
            payJson.put("alipayPayOpenState", alipayPayOpenState);
            payJson.put("unionPayOpenState", unionPayOpenState);
            payJson.put("xcoinOpenState", xcoinOpenState);
            payJson.put("xcoinName", xcoinName);
            payJson.put("xcoinRatio", xcoinRatio);

            payJson.put("userCenterUrl", useCenterUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
        return payJson;
    }

    public String getWeixinReferUrl() {
        return weixinReferUrl;
    }

    public void setWeixinReferUrl(String weixinReferUrl) {
        this.weixinReferUrl = weixinReferUrl;
    }

    public boolean isWeixinPayOpenState() {
        return weixinPayOpenState;
    }

    public boolean isAlipayPayOpenState() {
        return alipayPayOpenState;
    }

    public boolean isUnionPayOpenState() {
        return unionPayOpenState;
    }

    public boolean isXcoinOpenState() {
        return xcoinOpenState;
    }

    public boolean isWxH5() {
        return wxH5;
    }

    public boolean isCheckUpdate() {
        return checkUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
