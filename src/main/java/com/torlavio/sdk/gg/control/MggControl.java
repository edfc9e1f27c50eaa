/*
 * Holds three switches fetched from the server for the current app and user: ad-free, real-name
 * check disabled, and reward video enabled. All start false and change only when reqAdControlInfo
 * gets a reply with state 1. The request runs on its own thread, so the getters return the old
 * values until it finishes; the fields are volatile so the main thread sees the worker's writes.
 */
package com.torlavio.sdk.gg.control;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.MARHttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告控制：免广告、关闭实名、激励视频开关，由 MAR 服务器按游戏给出
 */
public class MggControl {
    private static final String TAG = "MARSDK";

    private static MggControl instance;

    private volatile boolean freeFlag = false;
    private volatile boolean disableRealnameSwitch = false;
    private volatile boolean videoFlag = false;

    private MggControl() {
    }

    public static MggControl getInstance() {
        if (instance == null) {
            instance = new MggControl();
        }
        return instance;
    }

    /**
     * 免广告用户
     */
    public boolean getFreeFlag() {
        return freeFlag;
    }

    public boolean isDisableRealnameSwitch() {
        return disableRealnameSwitch;
    }

    public boolean getVideoFlag() {
        return videoFlag;
    }

    /**
     * 向 MAR 服务器请求当前游戏的广告控制
     */
    public void reqAdControlInfo() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appID", MARSDK.getInstance().getSDKParams().getString("LORDAREX_APP_ID"));
        // getSeverUserID is null until a login has been verified, so call this after a successful
        // onAuthResult to pass a real user id.
        params.put("userID", MARSDK.getInstance().getSeverUserID());
        final String url = MARSDK.getInstance().getMarServerUrl() + "/marsdk/gg/control";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MARHttpUtils.httpGet(url, params);
                Log.d(TAG, "ad control: " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // On any other state nothing changes; if a field is missing, parsing stops
                    // there, and flags assigned before the failing getBoolean keep their new
                    // values, e.g. freeFlag updates while the other two stay as they were.
                    if (json.getInt("state") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        freeFlag = data.getBoolean("freeFlag");
                        disableRealnameSwitch = data.getBoolean("disableRealname");
                        videoFlag = data.getBoolean("videoFlag");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "ad control failed: " + e);
                }
            }
        }).start();
    }
}
