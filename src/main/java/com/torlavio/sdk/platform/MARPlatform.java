/*
 * Entry point the game calls. init starts MARSDK with an adapter listener that turns its events
 * into MARInitListener callbacks: codes 1 and 2 go to init, code 5 and a failed verification
 * become login failure, and a verified token becomes login success with code 4. Account actions go
 * to the user plugin only when it reports support for that method, cloud save calls go to the
 * cloud plugin when one exists, and payment and guest login go to ESDK. Call init first, since the
 * other methods read MARSDK's config and plugins.
 */
package com.torlavio.sdk.platform;

import android.app.Activity;

import com.torlavio.sdk.ESDK;
import com.torlavio.sdk.ICloudArchives;
import com.torlavio.sdk.INetworkTimeListener;
import com.torlavio.sdk.MARCloudCallBack;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.MARUserAdapter;
import com.torlavio.sdk.PayParams;
import com.torlavio.sdk.UserExtraData;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.MARHttpUtils;
import com.torlavio.sdk.verify.UToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用的接口
 */
public class MARPlatform {
    private static final String TAG = "MARSDK";

    private static MARPlatform instance;

    /**
     * 游客登录已试过且还没有登录成功；它再失败(5)时不再试，免得反复
     */
    private boolean visitorTried;

    private MARPlatform() {
    }

    public static MARPlatform getInstance() {
        if (instance == null) {
            instance = new MARPlatform();
        }
        return instance;
    }

    /**
     * 初始化 MARSDK，把它的事件转成游戏的 MARInitListener 回调
     */
    public void init(Activity activity, final MARInitListener listener) {
        visitorTried = false;
        MARSDK.getInstance().init(activity, new IMARSDKListener() {
            @Override
            public void onPayResult(int code, String msg) {
                listener.onPayResult(code, msg);
            }

            // Channel login success is not forwarded; the game hears about login only once
            // verification completes through onAuthResult.
            @Override
            public void onLoginResult(String result) {
            }

            // Account switches are dropped here; this adapter never calls
            // MARInitListener.onSwitchAccount.
            @Override
            public void onSwitchAccount(String result) {
            }

            @Override
            public void onLogout() {
                listener.onLogout();
            }

            @Override
            public void onRedeemResult(String msg) {
                listener.onRedeemResult(msg);
            }

            @Override
            public void onResult(int code, String msg) {
                // Example: code 100 from the reward video falls to default and reaches onResult,
                // while code 5 becomes onLoginResult(5, null) and its msg is discarded.
                switch (code) {
                    case 1:
                    case 2:
                        listener.onInitResult(code, msg);
                        break;
                    case 5:
                        listener.onLoginResult(5, null);
                        break;
                    default:
                        listener.onResult(code, msg);
                        break;
                }
            }

            @Override
            public void onAuthResult(UToken token) {
                // Success clears visitorTried, so a later guest login can be tried again; failure
                // reports code 5 with no token.
                if (token.isSuc()) {
                    visitorTried = false;
                    listener.onLoginResult(4, token);
                } else {
                    listener.onLoginResult(5, null);
                }
            }
        });
    }

    /**
     * 用户插件支持该方法时返回它，否则记日志并返回 null
     */
    private MARUserAdapter userPlugin(String method) {
        MARUserAdapter user = MARSDK.getInstance().getUserPlugin();
        if (user == null || !user.isSupportMethod(method)) {
            Log.w(TAG, "the user plugin not support method:" + method);
            return null;
        }
        return user;
    }

    public void login(Activity activity) {
        // Resetting the guard lets a guest login follow if this account login fails.
        visitorTried = false;
        MARUserAdapter user = userPlugin("login");
        if (user != null) {
            user.login();
        }
    }

    /**
     * The first call goes to ESDK; any further call is refused until init, login or a successful
     * verification clears visitorTried. Example: a guest login fails with code 5, the game calls
     * visitorLogin again, and this only logs a warning.
     */
    public void visitorLogin() {
        if (visitorTried) {
            Log.w(TAG, "visitor login failed, not tried again");
            return;
        }
        visitorTried = true;
        ESDK.getInstance().visitorLogin();
    }

    public void pay(Activity activity, PayParams params) {
        // Passed straight to ESDK without a user plugin support check.
        ESDK.getInstance().pay(activity, params);
    }

    public void submitExtraData(UserExtraData data) {
        MARUserAdapter user = userPlugin("submitExtraData");
        if (user != null) {
            user.submitExtraData(data);
        }
    }

    /**
     * True only when a user plugin exists and lists "exit"; otherwise exitSDK would do nothing.
     */
    public boolean isSupportExit() {
        MARUserAdapter user = MARSDK.getInstance().getUserPlugin();
        return user != null && user.isSupportMethod("exit");
    }

    /**
     * 显示账号SDK的退出框，点退出时回调 onGameExit
     */
    public void exitSDK(MARExitListener listener) {
        MARUserAdapter user = userPlugin("exit");
        if (user != null) {
            // The listener is registered only when the plugin supports exit; otherwise it is
            // dropped and onGameExit is never called.
            MARSDK.getInstance().setExitListener(listener);
            user.exit();
        }
    }

    /**
     * Returns null after a warning when no configured plugin implements ICloudArchives; callers
     * then skip the call, so their callback never fires.
     */
    private ICloudArchives cloudPlugin() {
        ICloudArchives cloud = MARSDK.getInstance().getCloudPlugin();
        if (cloud == null) {
            Log.w(TAG, "no cloud archive plugin");
        }
        return cloud;
    }

    public void getGameArchive(int serialNumber, MARCloudCallBack callBack) {
        ICloudArchives cloud = cloudPlugin();
        if (cloud != null) {
            cloud.getGameArchive(serialNumber, callBack);
        }
    }

    public void updateGameArchive(String gameArchive, int serialNumber, MARCloudCallBack callBack) {
        ICloudArchives cloud = cloudPlugin();
        if (cloud != null) {
            cloud.updateGameArchive(gameArchive, serialNumber, callBack);
        }
    }

    /**
     * 通知 MAR 服务器该订单的道具已发放
     */
    public void setPropDeliveredComplete(final String orderId) {
        // The reply is only logged; the game gets no callback, whether the request succeeds or
        // fails.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appID", MARSDK.getInstance().getSDKParams().getString("LORDAREX_APP_ID"));
        // The last verified user, which stays set after logout.
        params.put("userID", MARSDK.getInstance().getSeverUserID());
        params.put("orderID", orderId);
        final String url = MARSDK.getInstance().getMarServerUrl() + "/marsdk/prop/delivered";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MARHttpUtils.httpPost(url, params);
                Log.d(TAG, "prop delivered " + orderId + ": " + result);
            }
        }).start();
    }

    /**
     * 取服务器时间(毫秒)，取不到时 onFail 给出本地时间；回调在主线程
     */
    public void getNetworkTime(final INetworkTimeListener listener) {
        final String url = MARSDK.getInstance().getMarServerUrl() + "/marsdk/time";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 marks "no server time". Because the check below is serverTime > 0, a server
                // value of 0 or less also ends in onFail.
                long time = -1;
                try {
                    JSONObject json = new JSONObject(MARHttpUtils.httpGet(url, null));
                    if (json.getInt("state") == 1) {
                        time = json.getJSONObject("data").getLong("time");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "get network time failed: " + e);
                }
                final long serverTime = time;
                // The listener runs on the main thread either way; onFail gets the device clock at
                // the moment the posted task runs.
                MARSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serverTime > 0) {
                            listener.onSuccess(serverTime);
                        } else {
                            listener.onFail(System.currentTimeMillis());
                        }
                    }
                });
            }
        }).start();
    }
}
