/*
 * Bridges the Unity game and the MAR SDK. Its public methods forward login, payment,
 * cloud-archive, analytics, video-ad and exit requests to MARPlatform, MARSDK, MARAction or
 * MARGgPlatform. Results come back through the single listener that initSDK registers from
 * onCreate, and are relayed to Unity with UnitySendMessage to the "sdk_callback" object under
 * names such as OnLoginSuc and OnPaySuc. The payMsg field, set by pay, is read in onPayResult to
 * choose between notifying Unity at once or after a delay. Most lifecycle overrides forward the
 * event to MARSDK first and then call the superclass.
 */
package com.zendavio.game.mx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torlavio.sdk.MARCloudCallBack;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.PayParams;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.UserExtraData;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.platform.MARExitListener;
import com.torlavio.sdk.platform.MARInitListener;
import com.torlavio.sdk.platform.MARPlatform;
import com.torlavio.sdk.plugin.MARAction;
import com.torlavio.sdk.verify.UGameArchive;
import com.torlavio.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Raw JSON of the latest pay request. It is null until pay runs and is never cleared here, so
     * after one non-empty pay call every later successful payment is reported to Unity
     * immediately.
     */
    String payMsg;

    private void initSDK() {
        // Registers the only listener through which init, login, logout, pay, reward-video, redeem
        // and account-switch results arrive. It runs once, from onCreate.
        MARPlatform.getInstance().init(this, new MARInitListener() {
            @Override
            public void onInitResult(int result, String msg) {
            }

            @Override
            public void onLoginResult(int code, UToken token) {
                // Only codes 4 and 5 are acted on; any other login code is ignored.
                switch (code) {
                    case 4:
                        // The user id reaches Unity before the ad-control request and the role
                        // report below.
                        UnityPlayer.UnitySendMessage("sdk_callback", "OnLoginSuc", token.getUserID());
                        // For game types 1 and 3, ad control info is requested unless the free
                        // flag is already set.
                        if (MARSDK.getInstance().getGameType() == 1
                                || MARSDK.getInstance().getGameType() == 3) {
                            if (!MggControl.getInstance().getFreeFlag()) {
                                MggControl.getInstance().reqAdControlInfo();
                            }
                        }
                        // 游戏角色登录上报
                        UserExtraData data = new UserExtraData();
                        // Only the data type, 3, is set on the report; no other fields are filled
                        // before submitting.
                        data.setDataType(3);
                        MARPlatform.getInstance().submitExtraData(data);
                        break;

                    case 5:
                        if (MARSDK.getInstance().getGameType() == 1) {
                            // With code 5 only game type 1 falls back to visitor login; other
                            // types do nothing.
                            MARPlatform.getInstance().visitorLogin();
                        }
                        break;
                }
            }

            @Override
            public void onLogout() {
                UnityPlayer.UnitySendMessage("sdk_callback", "OnLogoutSuc", "");
            }

            // 支付结果回调; 无待处理订单信息时延迟 15 秒再通知游戏
            @Override
            public void onPayResult(int result, String msg) {
                try {
                    // Malformed text or a missing payResult key throws and is only logged, so
                    // Unity gets no callback. A nonzero payResult also sends nothing.
                    JSONObject jsonObject = new JSONObject(msg);
                    int payStatus = jsonObject.getInt("payResult"); // 0 支付成功
                    if (payStatus == 0) {
                        if (MainActivity.this.payMsg != null && !MainActivity.this.payMsg.isEmpty()) {
                            // The SDK's msg is forwarded unchanged, not the stored payMsg.
                            UnityPlayer.UnitySendMessage("sdk_callback", "OnPaySuc", msg);
                        }else {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // If the thread is interrupted while sleeping, the catch
                                        // is empty and Unity is never told of the payment.
                                        Thread.sleep(15000);
                                        UnityPlayer.UnitySendMessage("sdk_callback", "OnPaySuc", msg);
                                    } catch (InterruptedException e) {

                                    }
                                }
                            }.start();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onResult(int code, String message) {
                //激励视频
                if (100 == code) {
                    // Only code 100 is forwarded, with message passed through unchanged; other
                    // codes are dropped.
                    UnityPlayer.UnitySendMessage("sdk_callback", "OnRewardVideoAd",  message);
                }
            }

            @Override
            public void onRedeemResult(String msg) {
            }

            @Override
            public void onSwitchAccount(UToken token) {

            }
        });
    }

    /**
     * 存档下载
     */
    public void GetGameArchive(int serialNumber) {
        MARPlatform.getInstance().getGameArchive(serialNumber, new MARCloudCallBack() {
            @Override
            public void onCloudResult(UGameArchive gameArchive) {
                // An empty archive is sent as the literal "{}" rather than an empty string, so
                // Unity always receives non-empty text.
                if (gameArchive.getGameArchive().isEmpty()) {
                    UnityPlayer.UnitySendMessage("sdk_callback", "OnGetGameArchive", "{}");
                }
                else {
                    UnityPlayer.UnitySendMessage("sdk_callback", "OnGetGameArchive", gameArchive.getGameArchive());
                }
            }
        });
    }

    // 视频广告
    public void OnEventAD(Activity activity, String pos) {
    }

    // 引导
    public void OnEventGuide(Activity activity, String msg) {
        SDKParams params = new SDKParams();
        // The params object is empty, so msg as the event name carries all the data.
        MARAction.getInstance().customEvent(msg, params);
    }

    //Login
    public void OnEventLogin() {
        SDKParams params = new SDKParams();
        params.put("login", true);
        MARAction.getInstance().login(params);
    }

    // CostCoin
    public void OnEventPurchase(String msg) {
        try {
            // Expects keys price, buyNum and orderId (lower-case d, unlike orderID in pay). A
            // missing key throws before the later steps; for example, without orderId the purchase
            // is reported but delivery is never marked complete.
            JSONObject jsonObject = new JSONObject(msg);
            SDKParams params = new SDKParams();
            params.put("price", jsonObject.getInt("price")); //货币价值：int类型
            params.put("buyNum", jsonObject.getInt("buyNum"));
            MARAction.getInstance().purchase(params);
            MARPlatform.getInstance().setPropDeliveredComplete(jsonObject.getString("orderId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //注册
    public void OnEventRegister() {
        SDKParams params = new SDKParams();
        params.put("register", true);
        MARAction.getInstance().register(params);
    }

    //升级
    public void OnEventUpdateLevel(Activity context, String level) {
        SDKParams params = new SDKParams();
        // level must be decimal integer text, for example "12" becomes 12. A NumberFormatException
        // is not caught here.
        params.put("levelup", Integer.parseInt(level));
        MARAction.getInstance().levelUp(params);
    }

    // 播放激励视频
    public void ShowVideoAd() {
        // When the video flag is false nothing is shown and no OnRewardVideoAd callback follows.
        if (MARGgPlatform.getInstance().getVideoFlag()) {
            MARGgPlatform.getInstance().showVideo();
        }
    }

    // 存档上传
    public void UpdateGameArchive(String archive, int serialNumber) {
        // The result is ignored, so Unity gets no notice of whether the upload succeeded.
        MARPlatform.getInstance().updateGameArchive(archive, serialNumber, new MARCloudCallBack() {
            @Override
            public void onCloudResult(UGameArchive gameArchive) {
            }
        });
    }

    //退出游戏
    public void exit(Activity context) {
        // Both branches end with finish and System.exit(0). When the SDK supports exit, shutdown
        // waits until its onGameExit callback fires.
        if (MARPlatform.getInstance().isSupportExit()) {
            MARPlatform.getInstance().exitSDK(new MARExitListener() {
                @Override
                public void onGameExit() {
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
        } else {
            MainActivity.this.finish();
            System.exit(0);
        }
    }

    //是否支持退出
    public boolean isSupportExit(Activity context) {
        // Returns exactly MARPlatform's isSupportExit value.
        boolean isSupport = MARPlatform.getInstance().isSupportExit();
        if (isSupport) {
            return true;
            //执行SDK退出
        } else {
            return false;
            //游戏自己退出
        }
    }

    //登录
    public void login(Activity context) {
        // Logs in with this activity rather than the context argument; the result arrives in
        // onLoginResult.
        MARPlatform.getInstance().login(MainActivity.this);
    }

    //登出
    public void logout(Activity context) {
        // Unity hears about the logout through the listener's onLogout, not from this method.
        MARSDK.getInstance().onLogout();
    }

    //支付
    public void pay(Activity context, String msg) {
        // Stored before parsing, so a malformed msg still leaves payMsg set and changes how a
        // later onPayResult notifies Unity.
        this.payMsg = msg;
        try {
            //参数说明：购买数量，订单号，道具名，道具ID，道具详情，角色名，等级，角色ID，VIP等级，扩展字段，回调URL，道具金额，货币比例，服务器ID，服务器名称
            JSONObject jsonObject = new JSONObject(msg);
            // All fifteen keys are required. A missing key or wrong type throws JSONException,
            // which is only logged, and no payment is started.
            PayParams payParams = new PayParams();
            payParams.setBuyNum(jsonObject.getInt("buyNum")); //购买数量
            payParams.setOrderID(jsonObject.getString("orderID")); // 订单号
            payParams.setProductName(jsonObject.getString("productName"));// 商品名称
            payParams.setProductId(jsonObject.getString("productId"));// 商品ID
            payParams.setProductDesc(jsonObject.getString("productDesc"));// 商品描述
            payParams.setRoleName(jsonObject.getString("roleName")); // 角色名称,
            payParams.setRoleLevel(jsonObject.getInt("roleLevel")); //角色等级,  int类型
            payParams.setRoleId(jsonObject.getString("roleId")); // 角色id,
            payParams.setVip(jsonObject.getString("vip")); // 角色vip等级,  string 类型
            payParams.setExtension(jsonObject.getString("extension")); // 游戏扩展字段,
            payParams.setPayNotifyUrl(jsonObject.getString("payNotifyUrl")); // cp游戏回调地址
            payParams.setPrice(jsonObject.getInt("price"));     //  道具金额
            payParams.setRatio(jsonObject.getInt("ratio")); //兑换比例
            payParams.setServerId(jsonObject.getString("serverId")); //服务器ID
            payParams.setServerName(jsonObject.getString("serverName"));//服务器Name
            MARPlatform.getInstance().pay(MainActivity.this, payParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the SDK listener only after the Unity activity has been created by
        // super.onCreate.
        initSDK();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Each override below hands the event to MARSDK before the Unity activity sees it.
        MARSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        MARSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onStart() {
        MARSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        MARSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        MARSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        MARSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MARSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MARSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only MARSDK receives the permission result; the superclass method is not called.
        MARSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void expand(Activity activity, String msg) {
    }
}
