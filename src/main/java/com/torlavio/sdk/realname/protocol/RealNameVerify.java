/*
 * Talks to the MAR server for real-name checks. start validates the name and ID number locally
 * before posting them, while query posts only the user ID. Both go through request, which starts a
 * new thread per call, posts form fields and turns the JSON reply into either a RealNameInfo or a
 * failure. Each call therefore ends in exactly one listener callback.
 */
package com.torlavio.sdk.realname.protocol;

import android.text.TextUtils;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.realname.data.RealNameInfo;
import com.torlavio.sdk.realname.protocol.base.IRealNameResultListener;
import com.torlavio.sdk.realname.utils.RNUtils;
import com.torlavio.sdk.utils.MARHttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证协议: 校验姓名和身份证号, 在服务器登记和查询用户的实名结果
 */
public class RealNameVerify {

    private static final String TAG = "MARSDK_UniRealName";

    /**
     * 校验并登记实名信息, 结果在子线程回调
     */
    public static void start(String userId, String name, String idCard, IRealNameResultListener listener) {
        // On invalid input the listener is called at once on the caller's own thread rather than
        // on a worker thread, and no request is made.
        if (!RNUtils.isName(name) || !RNUtils.isIdCard(idCard)) {
            Log.d(TAG, "name or id card is invalid");
            listener.onRealNameFailed();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("name", name.trim());
        // Upper-casing turns a lower-case check letter x into X, the same form isIdCard compares
        // against.
        params.put("idCard", idCard.toUpperCase());
        request("/marsdk/realname/verify", params, listener);
    }

    /**
     * 查询用户是否已经实名过, 没有记录时回调onRealNameFailed
     */
    public static void query(String userId, IRealNameResultListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        request("/marsdk/realname/query", params, listener);
    }

    private static void request(final String path, final Map<String, String> params, final IRealNameResultListener listener) {
        // The URL is built on the calling thread; only the HTTP call and the parsing run on the
        // new thread.
        final String url = MARSDK.getInstance().getMarServerUrl() + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MARHttpUtils.httpPost(url, params);
                Log.d(TAG, path + " result:" + result);
                RealNameInfo info = null;
                try {
                    // A null or empty result means httpPost failed, through a non-200 status or an
                    // exception, and it ends in onRealNameFailed just like a reply whose state is
                    // not 1.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        if (json.optInt("state") == 1) {
                            JSONObject data = json.getJSONObject("data");
                            // A missing data object or key, or a malformed idCard, throws inside
                            // the try, so info stays null and the failure callback runs.
                            info = new RealNameInfo(data.getString("userID"), data.getString("idCard"), data.getLong("time"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback runs on this worker thread, so callers that touch UI must switch
                // threads themselves, as DefaultRealName does.
                if (info != null) {
                    listener.onRealNameSuccess(info);
                } else {
                    listener.onRealNameFailed();
                }
            }
        }).start();
    }
}
