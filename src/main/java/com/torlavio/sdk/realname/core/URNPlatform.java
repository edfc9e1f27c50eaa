/*
 * Runs the real-name check after each successful login. init registers an SDK listener and an
 * activity callback. On a successful auth result, the listener chooses the channel or default flow
 * depending on whether the channel supports querying. It then stores the user on the main thread
 * and, after an optional delay from URN_TRIGGER_DELAY_SECS, runs the check. Channel result codes
 * 27 and 29 are passed to ChannelRealName only while the channel flow is selected. Pause and
 * resume go to URNRule to track play time. init must run before login, or no check is triggered.
 */
package com.torlavio.sdk.realname.core;

import android.os.Handler;

import com.torlavio.sdk.ActivityCallbackAdapter;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKTools;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.permission.INetworkListener;
import com.torlavio.sdk.permission.MARNetworkDialog;
import com.torlavio.sdk.realname.api.ChannelRealName;
import com.torlavio.sdk.realname.api.DefaultRealName;
import com.torlavio.sdk.realname.rule.URNRule;
import com.torlavio.sdk.realname.utils.Constants;
import com.torlavio.sdk.verify.UToken;

/**
 *
 * 游戏的实名认证模块 入口
 */
public class URNPlatform {
    private static final String TAG = "MARSDK";
    private static URNPlatform instance;

    /**
     * Null until the first successful auth result and chosen again on each one; onResult and
     * doCheckRealName both read it.
     */
    private Constants.RealNameType realNameType;
    /**
     * Set in checkRealName; getUserID calls through it directly, so it needs a login to have been
     * handled first.
     */
    private UToken currLoginedUser;

    private URNPlatform() {
    }

    public static URNPlatform getInstance() {
        if (instance == null) {
            instance = new URNPlatform();
        }
        return instance;
    }

    /*
     * 初始化，注册事件和生命周期监听
     */
    public void init() {
        try {
            // 注册事件监听
            MARSDK.getInstance().setSDKListener(new IMARSDKListener() {
                @Override
                public void onPayResult(int code, String msg) {

                }

                @Override
                public void onLoginResult(String result) {
                }

                @Override
                public void onSwitchAccount(String result) {
                }

                @Override
                public void onLogout() {
                }

                @Override
                public void onRedeemResult(String msg) {
                }

                // Acts only while the channel flow is selected. msg is parsed as an integer: for
                // code 27 it is an age, for 29 a query state. Other codes are ignored.
                @Override
                public void onResult(int code, String msg) {
                    if (realNameType != Constants.RealNameType.CHANNEL) {
                        return;
                    }

                    switch (code) {
                        case 27:
                            //实名认证 提示 回调
                            int realNameAge = Integer.valueOf(msg);
                            ChannelRealName.getInstance().onRealNameResult(Constants.RealNameResultType.UI_RESULT, realNameAge);
                            break;
                        case 29:
                            //实名认证 预查询结果
                            int queryState = Integer.valueOf(msg);
                            ChannelRealName.getInstance().onRealNameResult(Constants.RealNameResultType.QUEYR_RESULT, queryState);
                            break;
                    }
                }

                @Override
                public void onAuthResult(UToken authResult) {
                    Log.d(TAG, "onAuthResult called. begin to check real name in UniRealName plugin.");
                    //登录成功后 判断是否开启 实名
                    if (authResult != null && authResult.isSuc()) {
                        //渠道支持查询时使用渠道实名，否则使用默认实名
                        if (ChannelRealName.getInstance().isQuerySupport()) {
                            realNameType = Constants.RealNameType.CHANNEL;
                        } else {
                            realNameType = Constants.RealNameType.DEFAULT;
                        }

                        Log.d("MARSDK_UniRealName", "URNPlatform curr realNameType:" + realNameType);

                        // checkRealName creates a Handler without an explicit Looper, which binds
                        // it to the current thread, and it also leads to UI, so it runs on the
                        // main thread.
                        MARSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                checkRealName(authResult);
                            }
                        });

                    } else {
                        Log.w(TAG, "login failed. skip real name check.");
                    }
                }

            });

            //监听生命周期
            MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onPause() {
                    //更新游戏在后台时间
                    URNRule.getInstance().onGamePause();
                }

                @Override
                public void onResume() {
                    //更新游戏在前台运行的时间
                    URNRule.getInstance().onGameResume();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 获取当前用户实体
     */
    public UToken getCurrLoginedUser() {
        return currLoginedUser;
    }

    /*
     * 获取当前用户id
     */
    public String getUserID() {
        return currLoginedUser.getUserID();
    }

    private void checkRealName(UToken authResult) {
        try {
            currLoginedUser = authResult;
            // A missing value counts as 0, meaning the check runs immediately.
            Integer delaySecs = MARSDK.getInstance().getSDKParams().getInt("URN_TRIGGER_DELAY_SECS");
            if (delaySecs == null) {
                delaySecs = 0;
            }

            // For example, a setting of 5 posts the check 5 * 1000 = 5000 ms later.
            if (delaySecs > 0) {
                Log.d("MARSDK_UniRealName", "will do check real name after " + delaySecs + " seconds.");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doCheckRealName();
                    }
                }, delaySecs * 1000);
            } else {
                doCheckRealName();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doCheckRealName() {
        // The check is skipped entirely when the disable switch is on and the game type is 1.
        if (MggControl.getInstance().isDisableRealnameSwitch() && MARSDK.getInstance().getGameType() == 1) {
            Log.w(TAG, "disable realName");
            return;
        }

        //提前判断 网络状态
        boolean hasNet = SDKTools.isNetworkAvailable(MARSDK.getInstance().getContext());
        // Without network, a dialog is shown and the check is not run. Retry does nothing here;
        // exit finishes the current activity and ends the process.
        if (!hasNet) {
            MARNetworkDialog.showDialog(MARSDK.getInstance().getContext(), false, new INetworkListener() {
                @Override
                public void retry() {

                }

                @Override
                public void exit() {
                    MARSDK.getInstance().getContext().finish();
                    System.exit(0);
                }
            });
            return;
        }

        try {
            Log.d("MARSDK_UniRealName", "begin do real name in UniRealName plugin. curr real name type:" + realNameType);
            // realNameType is always set by onAuthResult before checkRealName reaches this point.
            switch (realNameType) {
                case CHANNEL:
                    //兼容 渠道的实名认证
                    ChannelRealName.getInstance().doRealName();
                    break;
                case DEFAULT:
                    //默认 实名认证
                    DefaultRealName.getInstance().doRealName(currLoginedUser);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
