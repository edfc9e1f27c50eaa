/*
 * Wraps the Tracking reporting library behind a single lazily created instance. Settings are read
 * from SDKParams by parseSDKParams (also reached through initSDKInApplication) and must be in
 * place before initSDK, which does nothing when the app key is empty. Register and Login report
 * account events; when either operate flag is on, they also keep a registration time per user in
 * StoreUtils, keyed by user ID. pay reads that time for the user of the latest Login, checks it
 * against each enabled cutoff, and only then lets reportPay send the payment. currentTime is
 * shared state: Register's network-time callback sets it, and Login uses it as the base for
 * backdating users who have no stored time.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.platform.MARPlatform;
import com.torlavio.sdk.utils.StoreUtils;
import com.reyun.tracking.sdk.Tracking;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

/**
 * Tracking 上报 sdk
 */
public class TrackingConversionSDK {

    /**
     * Key passed to Tracking at init; null or empty makes initSDK return without initializing
     * Tracking.
     */
    private String trackingAppKey;
    /**
     * Channel ID given to Tracking at init; "_default" both before parsing and when the parameter
     * is absent.
     */
    private String trackingChannel = "_default";
    private boolean debugModel;
    /**
     * Either operate flag turns on registration-time storage in Register and Login, and each flag
     * adds its own cutoff check in pay.
     */
    private boolean operate;
    private boolean operate2 = false;
    /**
     * User ID from the most recent Login, used in pay as the StoreUtils key for the registration
     * time.
     */
    private String currentUser;
    /**
     * Starts as the time this object was created and is replaced by the time from Register's
     * network-time callback; Login backdates old users from it.
     */
    private long currentTime = System.currentTimeMillis();

    private static TrackingConversionSDK instance;

    private TrackingConversionSDK() {
    }

    public static TrackingConversionSDK getInstance() {
        if (instance == null) {
            instance = new TrackingConversionSDK();
        }
        return instance;
    }

    public void initSDKInApplication(SDKParams sdkParams) {
        parseSDKParams(sdkParams);
    }

    /**
     * Each missing key resets its field to the default, so a second call replaces all five
     * settings rather than merging; a null argument leaves them unchanged.
     */
    public void parseSDKParams(SDKParams sdkParams) {
        if (sdkParams == null) return;
        trackingAppKey = sdkParams.contains("TRACKING_APPKEY") ? sdkParams.getString("TRACKING_APPKEY") : "";
        trackingChannel = sdkParams.contains("TRACKING_CHANNEL") ? sdkParams.getString("TRACKING_CHANNEL") : "_default";
        debugModel = sdkParams.contains("TRACKING_DEBUG_MODEL") ? sdkParams.getBoolean("TRACKING_DEBUG_MODEL") : false;
        operate = sdkParams.contains("TRACKING_OPERATE") ? sdkParams.getBoolean("TRACKING_OPERATE") : false;
        operate2 = sdkParams.contains("TRACKING_OPERATE2") ? sdkParams.getBoolean("TRACKING_OPERATE2") : false;
    }


    /**
     * 初始化
     */
    public void initSDK() {
        //如果appKey为空，则不调用SDK
        if (TextUtils.isEmpty(trackingAppKey)) return;

        try {
            // 是否打印调试信息
            Tracking.setDebugMode(debugModel);
            // 初始化sdk
            Tracking.initWithKeyAndChannelId(MARSDK.getInstance().getApplication(), trackingAppKey, trackingChannel);

            // Calls Tracking.exitSdk when the activity is destroyed, and only while an app key is
            // set.
            MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onDestroy() {
                    super.onDestroy();

                    if (!TextUtils.isEmpty(trackingAppKey)) {
                        Tracking.exitSdk();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during init is printed and swallowed, so callers get no failure
            // signal.
            e.printStackTrace();
        }
    }

    /**
     * 注册上报，并记录注册时间
     */
    public void Register(final SDKParams sdkParams) {
        Log.d("MARSDK", "tracking report register");
        final Activity activity = MARSDK.getInstance().getContext();
        // The same user ID is both the account ID reported to Tracking and the StoreUtils key for
        // the registration time.
        final String userId = sdkParams.getString("userID");
        Tracking.setRegisterWithAccountID(userId);

        // With neither flag set, no registration time is stored, and pay then applies no cutoff
        // either.
        if (!operate && !operate2) return;
        // Both callbacks store the time under the user ID and update currentTime, so a
        // registration time is recorded whether or not network time is available; the store
        // happens asynchronously.
        MARPlatform.getInstance().getNetworkTime(new INetworkTimeListener() {
            @Override
            public void onSuccess(long serverTime) {
                currentTime = serverTime;
                StoreUtils.putlong(activity, userId, serverTime);
                Log.d("MARSDK", "register day server time:" + serverTime);
            }

            @Override
            public void onFail(long localTime) {
                currentTime = localTime;
                StoreUtils.putlong(activity, userId, localTime);
                Log.d("MARSDK", "register day local time:" + localTime);
            }
        });


    }

    /**
     * 登录上报
     */
    public void Login(final SDKParams sdkParams) {
        Log.d("MARSDK", "tracking report login");
        final String uid = sdkParams.getString("userID");
        currentUser = uid;
        Tracking.setLoginSuccessBusiness(uid);

        if (!operate && !operate2) return;

        // The Handler posts to the calling thread's looper after 2000 ms, which gives a Register
        // reported just before this Login time for its network-time callback to store a value; if
        // none is stored by then, the user is treated as existing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long registerTime = StoreUtils.getLong(MARSDK.getInstance().getContext(), uid, 0);
                // 0 is the default from getLong and means no registration time is stored for this
                // user.
                if (registerTime == 0) {
                    //老用户登录
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(currentTime);
                    calendar.add(Calendar.DATE, -30);
                    // Backdating by 30 days puts both pay cutoffs (the day after registration)
                    // well in the past, so payments by an existing user are not reported while
                    // either flag is on.
                    long lastMonth = calendar.getTimeInMillis();
                    StoreUtils.putlong(MARSDK.getInstance().getContext(), uid, lastMonth);
                    Log.d("MARSDK", "tracking report old user login,lastMonth:" + lastMonth);
                }
            }
        }, 2000);
    }


    /**
     * A payment is reported only if the current time is not past the cutoff of any enabled flag;
     * with neither flag set, every payment is reported.
     */
    public void pay(SDKParams sdkParams) {
        if (operate) {
            // Reads the registration time stored for the user of the most recent Login; a user with
            // none (the default of 0) is past the cutoff.
            long registerTime = StoreUtils.getLong(MARSDK.getInstance().getContext(), currentUser, 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(registerTime);
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Cutoff is midnight at the start of the day after registration, so with registration at
            // 15:00 on day 1 it is 00:00 on day 2, and a pay after that is not reported.
            long nextDay = calendar.getTimeInMillis();
            if (System.currentTimeMillis() > nextDay) {
                Log.d("MARSDK", "tracking report pay fail,time is error");
                return;
            }

        }


        if (operate2) {
            long registerTime = StoreUtils.getLong(MARSDK.getInstance().getContext(), currentUser, 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(registerTime);
            calendar.add(Calendar.DATE, 1);
            // This rule sets the cutoff at 12:00 on the day after registration, half a day later
            // than the operate rule; when both flags are on, both cutoffs apply.
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long nextDay = calendar.getTimeInMillis();
            if (System.currentTimeMillis() > nextDay) {
                Log.d("MARSDK", "tracking report pay fail,time is error");
                return;
            }
        }

        reportPay(sdkParams);
    }


    private void reportPay(SDKParams sdkParams) {
        Log.d("MARSDK", "tracking report pay suc");
        // price must be present as numeric text, because Float.parseFloat throws otherwise and
        // nothing here catches it.
        float price = Float.parseFloat(sdkParams.getString("price"));
        // A missing orderID, payType or currency is sent as "be_null", "default" or "CNY".
        Tracking.setPayment(sdkParams.contains("orderID") ? sdkParams.getString("orderID") : "be_null",
                sdkParams.contains("payType") ? sdkParams.getString("payType") : "default",
                sdkParams.contains("currency") ? sdkParams.getString("currency") : "CNY",
                price);
    }

    public void buy(String item, int count, double amount) {

    }

    public void startLevel(String levelName) {


    }


    public void failLevel(String levelName) {

    }

    public void finishLevel(String levelName) {

    }

    /**
     * 玩家等级
     */
    public void levelup(int level) {
        // The level is sent as a string value under the single key "level".
        Tracking.setEvent("levelup", Collections.singletonMap("level", String.valueOf(level)));
    }

    /**
     * 自定义事件
     */
    public void customEvent(String name, Map<String, String> map) {
        Log.d("MARSDK", "customEvent:" + name);
        // A null or empty map sends the event with no parameters.
        if (map != null && map.values().size() > 0) {
            Tracking.setEvent(name, map);
        } else {
            Tracking.setEvent(name);
        }
    }
}
