/*
 * Bridges the game framework MARSDK and the account platform XPlatform. Each call from the game
 * goes to XPlatform, and each XPlatform callback becomes a MARSDK call with a code and text.
 * initSDK must run first; it also hooks the game activity's new-intent, permission and destroy
 * events into XPlatform. Login and guest login share one listener, and pay converts the game's
 * PayParams into the platform's PayOrder.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.listener.ILogoutListener;
import com.lordarex.sdk.listener.ISDKExitListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKLoginListener;
import com.lordarex.sdk.listener.ISDKPayListener;
import com.torlavio.sdk.log.Log;

import org.json.JSONObject;

/**
 * 账号SDK(XPlatform)的封装，把它的回调转给 MARSDK
 */
public class ESDK {
    private static final String TAG = "MARSDK";

    /**
     * Lazily created singleton; the private constructor leaves getInstance as the only way to
     * obtain the object.
     */
    private static ESDK instance;

    private ESDK() {
    }

    public static ESDK getInstance() {
        if (instance == null) {
            instance = new ESDK();
        }
        return instance;
    }

    /**
     * 用 LORDAREX_* 参数初始化账号SDK；初始化结果为 MARSDK.onResult 的 1(成功) / 2(失败)
     */
    public void initSDK(SDKParams params) {
        // An absent orientation parameter gives null, and the config then falls back to portrait.
        Integer orientation = params.getInt("LORDAREX_ORIENTATION");
        XConfig cfg = new XConfig(params.getString("LORDAREX_APP_ID"), params.getString("LORDAREX_APP_KEY"),
                params.getString("LORDAREX_SUB_ID"), orientation == null ? XConfig.ORIENTATION_PORTRAIT : orientation);

        // 账号SDK需要游戏 Activity 的 onNewIntent、权限结果和销毁
        MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onNewIntent(Intent intent) {
                XPlatform.getInstance().onNewIntent();
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                XPlatform.getInstance().onRequestPermissionsResult(MARSDK.getInstance().getContext(), requestCode, permissions, grantResults);
            }

            @Override
            public void onDestroy() {
                XPlatform.getInstance().destroy();
            }
        });

        // The inner code of a failed init is appended to the message, so code 3 gives "init
        // failed:3". A platform logout at any later time becomes MARSDK.onLogout.
        XPlatform.getInstance().init(MARSDK.getInstance().getContext(), cfg, new ISDKListener() {
            @Override
            public void onSuccess() {
                MARSDK.getInstance().onResult(1, "init success");
            }

            @Override
            public void onFailed(int innerCode) {
                MARSDK.getInstance().onResult(2, "init failed:" + innerCode);
            }
        }, new ILogoutListener() {
            @Override
            public void onLogout() {
                MARSDK.getInstance().onLogout();
            }
        }, null);
    }

    /**
     * Shared by login and visitorLogin. On success, a JSON text with userID, username and token
     * goes to onLoginResult. Any failure, including one while building that JSON, becomes onResult
     * with code 5.
     */
    private ISDKLoginListener loginListener = new ISDKLoginListener() {
        @Override
        public void onSuccess(String userId, String username, String token, String cmbplatformNo) {
            try {
                JSONObject json = new JSONObject();
                json.put("userID", userId);
                json.put("username", username);
                json.put("token", token);
                MARSDK.getInstance().onLoginResult(json.toString());
            } catch (Exception e) {
                Log.e(TAG, "login result: " + e);
                MARSDK.getInstance().onResult(5, "login failed");
            }
        }

        @Override
        public void onFailed(int errorCode, String extra) {
            // extra is both logged and passed as the message, so the message MARSDK receives may
            // be null.
            Log.w(TAG, "login failed:" + errorCode + " " + extra);
            MARSDK.getInstance().onResult(5, extra);
        }
    };

    public void login() {
        XPlatform.getInstance().login(loginListener);
    }

    /**
     * 游客登录(静默登录)
     */
    public void visitorLogin() {
        XPlatform.getInstance().quietLogin(loginListener);
    }

    public void exitSDK() {
        // Only a confirmed exit reaches the game through onGameExit. A cancel is logged, and
        // nothing else happens.
        XPlatform.getInstance().exit(MARSDK.getInstance().getContext(), new ISDKExitListener() {
            @Override
            public void onExit() {
                MARSDK.getInstance().onGameExit();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "exit canceled");
            }
        });
    }

    /**
     * 支付；PayParams 的金额为元，PayOrder 的金额为分。
     * 结果为 MARSDK.onPayResult，msg 为 JSON：payResult(0 成功，否则为错误码)、游戏订单号 orderID，成功时还有 orderId、payType
     */
    public void pay(Activity activity, PayParams params) {
        PayOrder order = new PayOrder();
        // Yuan to fen: a price of 6 becomes 600. The price is an int, so a fractional yuan amount
        // cannot be passed.
        order.setPrice(params.getPrice() * 100);
        order.setProductID(params.getProductId());
        order.setProductName(params.getProductName());
        order.setProductDesc(params.getProductDesc());
        order.setExtra(params.getExtension());
        order.setPayNotifyUrl(params.getPayNotifyUrl());
        order.setRoleID(params.getRoleId());
        order.setVip(params.getVip());
        // Kept final so the listener can attach the game's own order id to every result.
        final String orderID = params.getOrderID();
        XPlatform.getInstance().pay(activity, order, new ISDKPayListener() {
            @Override
            public void onSuccess(String data) {
                payResult(0, data);
            }

            @Override
            public void onFailed(int innerCode) {
                payResult(innerCode, null);
            }

            private void payResult(int code, String data) {
                try {
                    // The platform's success data is parsed as a JSON object and extended; null or
                    // empty data starts from an empty object. For example, failure code 4 sends
                    // code 4 as the first argument and a JSON text with payResult 4 and the game's
                    // orderID.
                    JSONObject json = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
                    json.put("payResult", code);
                    json.put("orderID", orderID);
                    MARSDK.getInstance().onPayResult(code, json.toString());
                } catch (Exception e) {
                    Log.e(TAG, "pay result: " + e);
                }
            }
        });
    }
}
