/*
 * Sends the SDK's account and session requests to the server: loading SDK config, login by
 * password or token, token refresh, registration, password reset, SMS and phone checks, phone
 * binding, real-name checks and game-data reports. Each public method builds a map of string form
 * fields, signs it and hands an HttpClient POST to GUtils.runInThread; the outcome comes back only
 * through the listener it was given. There are two signing schemes: Helper.getSign over a small
 * JSONObject of selected fields, and GUtils.md5Sign over the whole field map keyed with the game's
 * app key. Game ids and keys come from SdkManager's config, which init fills from the server
 * reply, and the calls that need a session read the current user from DataManager. Replies are
 * JSON with an integer "status" checked against ServerStateCode.SUCCESS, and successful login-type
 * replies become a new SimpleUser built from "data".
 */
package com.lordarex.sdk.service;

import android.app.Activity;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.ServerStateCode;
import com.lordarex.sdk.constants.StateCode;
import com.lordarex.sdk.core.encryption.Helper;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.data.GameUserData;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKRealNameListener;
import com.lordarex.sdk.listener.ISDKRegisterOnekeyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块的主要业务逻辑
 */
public class LoginManager {

    /**
     * LoginManager实例
     */
    private static LoginManager instance;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * 初始化，从服务端获取sdk配置
     *
     * @param listener 初始化结果回调
     */
    public void init(final Activity context, final ISDKListener listener) {

        //获取游戏参数
        try {
            // The config getters run inside the try, so a missing game config or a signing error
            // ends in the outer catch as onFailed(3) instead of escaping to the caller.
            final String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
            // Only gameAppId goes into the signed JSON; osType is sent with the request but is not
            // covered by the sign.
            JSONObject json = new JSONObject();
            json.put("gameAppId", appID);
            final Map<String, String> params = new HashMap<>();
            params.put("gameAppId", appID);
            params.put("osType", "1");
            params.put("sign", Helper.getSign(json.toString()));

            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_INIT), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            listener.onFailed(4);
                            Log.e(Constants.TAG, "init: fail connect");
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                JSONObject jsonObj = new JSONObject(content);
                                int code = jsonObj.getInt("status");
                                // Code 4 means the server was unreachable, refused the request or
                                // sent a reply that could not be parsed; code 3 means the request
                                // could not be built or the returned config could not be applied.
                                if (code == ServerStateCode.SUCCESS) {
                                    try {
                                        // optJSONObject gives null when "data" is absent, and any
                                        // exception fromServerJson throws lands in this inner
                                        // catch as code 3 rather than 4.
                                        SdkManager.getInstance().getSdkConfig().fromServerJson(jsonObj.optJSONObject("data"));

                                        listener.onSuccess();

                                    } catch (Exception e) {
                                        listener.onFailed(3);
                                        e.printStackTrace();
                                    }
                                } else {
                                    listener.onFailed(4);
                                }
                            } catch (Exception e) {
                                Log.e(Constants.TAG, "init Exception: " + e.getMessage());
                                listener.onFailed(4);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.i(Constants.TAG, "init Exception: " + e.getMessage());
            listener.onFailed(3);
            e.printStackTrace();
        }
    }

    /**
     * 上报数据
     *
     * @param context 上下文
     * @param data    要上报的数据
     * @param listener 上报结果回调
     */
    public void submitGameData(Activity context, GameUserData data, final ISDKListener listener) {
        try {
            // Needs a logged-in user for uid and accessToken; without one it fails with code 2
            // before any request is built, distinct from the 4 used for request failures and the 3
            // from the outer catch.
            final SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
            if (user == null) {
                Log.e("user not login. submit game data failed");
                listener.onFailed(2);
                return;
            }

            final String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
            final String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

            final Map<String, String> content = new HashMap<>();
            content.put("gameAppId", appID);
            content.put("uid", user.getId());
            content.put("accessToken", user.getToken());
            // Prefixing an empty string turns the op type into its string form, because the map
            // holds only strings.
            content.put("opType", "" + data.getOpType());
            content.put("serverID", data.getServerID());
            content.put("serverName", data.getServerName());
            content.put("roleID", data.getRoleID());
            content.put("roleName", data.getRoleName());
            content.put("roleLevel", data.getRoleLevel());
            content.put("vip", data.getVip());
            // location is always sent as the literal "unknown".
            content.put("location", "unknown");
            // The md5Sign argument is evaluated before put runs, so the sign covers the eleven
            // fields above but not itself; any field added after this line would travel unsigned.
            content.put("sign", GUtils.md5Sign(content, appKey));

            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_SUBMIT), content, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            listener.onFailed(4);
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                JSONObject json = new JSONObject(content);
                                int code = json.getInt("status");
                                // A non-success status and a reply that cannot be parsed both give
                                // code 4, the same code as a network failure.
                                if (code == ServerStateCode.SUCCESS) {
                                    listener.onSuccess();
                                } else {
                                    listener.onFailed(4);
                                }
                            } catch (Exception e) {
                                Log.e(Constants.TAG, "submitGameData:", e);
                                listener.onFailed(4);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Failures in building the request fail with code 3, as in init.
            Log.e(Constants.TAG, e.getMessage());
            listener.onFailed(3);
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机号
     *
     * @param phoneNum 手机号码
     * @param code     手机验证码
     * @param listener 绑定状态回调
     */
    public void bindPhone(String phoneNum, String code, final ISDKListener listener) {
        // Code 1 covers no session, network failure and server refusal alike; only a reply without
        // valid JSON and an integer status gives 2.
        final SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
        if (user == null) {
            Log.e("user not login. bindPhone failed");
            listener.onFailed(1);
            return;
        }
        // The token goes to the post overload that takes it as a separate argument, not as a form
        // field, and these params carry no sign of either kind.
        final String token = DataManager.getInstance().getCurrLoginedUser().getToken();

        final Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("verifyCode", code);
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUN_BINDPHONE), token, params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(1);
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject jsonObj = new JSONObject(content);
                            int code = jsonObj.getInt("status");
                            if (code == ServerStateCode.SUCCESS) {
                                listener.onSuccess();
                            } else {
                                listener.onFailed(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(Constants.TAG, "bindPhone:", e);
                            listener.onFailed(2);
                        }
                    }
                });
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param name     手机号码
     * @param password 密码
     * @param extra    验证码
     * @param listener 忘记密码回调
     */
    public void forgetPwd(final String name, final String password, final String extra, final ILoginListener listener) {
        try {
            final String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
            // The sign covers only gameAppId and phone; verifyCode and newPassword are sent
            // outside it.
            JSONObject json = new JSONObject();
            json.put("gameAppId", appID);
            json.put("phone", name);
            final Map<String, String> params = new HashMap<>();
            params.put("gameAppId", appID);
            params.put("phone", name);
            params.put("verifyCode", extra);
            params.put("newPassword", password);
            params.put("sign", Helper.getSign(json.toString()));
            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUN_FORGET_PWD), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            listener.onFailed(1, "找回密码失败");
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                JSONObject jsonObj = new JSONObject(content);
                                int code = jsonObj.getInt("status");
                                if (code == ServerStateCode.SUCCESS) {
                                    // Success passes null as the user, so this listener must
                                    // accept a null argument.
                                    listener.onSuccess(null);
                                } else {
                                    // optString returns an empty string when the server sends no
                                    // msg, so the failure text can be blank.
                                    listener.onFailed(1, jsonObj.optString("msg"));
                                }
                            } catch (Exception e) {
                                Log.e(Constants.TAG, "forgetPwd:", e);
                                listener.onFailed(2, "操作异常");
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            Log.e(Constants.TAG, "forgetPwd:", e);
            listener.onFailed(2, "操作异常");
        }
    }

    /**
     * 用户登录校验
     *
     * @param listener 登录结果回调
     */
    public void login(final String username, String password, final ILoginListener listener) {
        try {
            //获取当前游戏数据
            final String gameAppId = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
            final String subMasterId = SdkManager.getInstance().getSdkConfig().getGameCfg().getSubMasterId();

            // The sign covers gameAppId and userName; password and subMasterId are sent but
            // unsigned.
            JSONObject json = new JSONObject();
            json.put("gameAppId", gameAppId);
            json.put("userName", username);
            String sign = Helper.getSign(json.toString());
            final Map<String, String> params = new HashMap<>();
            params.put("gameAppId", gameAppId);
            params.put("password", password);
            params.put("sign", sign);
            params.put("subMasterId", subMasterId);
            params.put("userName", username);
            // false marks a password login; reply parsing and error codes are shared with token
            // login through loginHttp.
            loginHttp(Constants.FUC_LOGIN, params, listener, false);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "login:", e);
            listener.onFailed(StateCode.LoginStateCode.LOGIN_EXCEPTION, "登录异常");
        }
    }

    /**
     * Posts params to the endpoint named by method and turns a success reply into a SimpleUser for
     * the listener; both login and loginWithToken use it. UNEXIST is passed on as the server's own
     * code, so callers can tell an unknown account apart from other refusals. Other statuses
     * become LOGIN_FAILED with the server msg. A parse error or a missing field becomes
     * LOGIN_EXCEPTION.
     */
    public void loginHttp(final String method, final Map<String, String> params, final ILoginListener listener, final boolean isAutoLogin) {

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(method), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        // Network failure maps to LOGIN_FAILED, the same code as a server refusal, so only
                        // the message tells them apart.
                        listener.onFailed(StateCode.LoginStateCode.LOGIN_FAILED, "登录失败");
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject jsonObj = new JSONObject(content);
                            int code = jsonObj.getInt("status");
                            if (code == ServerStateCode.SUCCESS) {
                                JSONObject json = jsonObj.getJSONObject("data");
                                // coinNum is stored before the user fields are read, so a reply
                                // missing phone still updates the coin count even though the
                                // listener then gets LOGIN_EXCEPTION; a reply with no coinNum
                                // stores 0.
                                DataManager.getInstance().setCoinNum(json.optLong("coinNum", 0L));
                                SimpleUser user = new SimpleUser();
                                // getString throws if any of these five keys is absent, which
                                // sends the whole result to the catch below.
                                user.setId(json.getString("epUserId"));
                                user.setUsername(json.getString("userName"));
                                user.setToken(json.getString("accessToken"));
                                user.setNickName(json.getString("nickName"));
                                user.setPhone(json.getString("phone"));
                                //处理Token过期时间
                                user.setTokenInvalidTimeSecs(json.optLong("tokenInvalidTimes", 3600L));
                                // When tokenInvalidTimes is absent the lifetime defaults to 3600
                                // seconds, one hour, half the 3600 * 2 = 7200 seconds that
                                // refreshToken and register use. Here the user is only handed to
                                // the listener and is not stored in DataManager.
                                listener.onSuccess(user);
                            } else if (code == ServerStateCode.UNEXIST) {
                                listener.onFailed(ServerStateCode.UNEXIST, jsonObj.optString("msg"));
                            } else {
                                listener.onFailed(StateCode.LoginStateCode.LOGIN_FAILED, jsonObj.optString("msg"));
                            }
                        } catch (Exception e) {
                            Log.e(Constants.TAG, "loginHttp:", e);
                            listener.onFailed(StateCode.LoginStateCode.LOGIN_EXCEPTION, "登录异常");
                        }
                    }
                });

            }
        });
    }

    /**
     * The sign covers gameAppId and userId, and the token is sent unsigned. Passing true to
     * loginHttp gives token login the same reply handling and failure codes as password login.
     */
    public void loginWithToken(final String id, String token, final ILoginListener listener) {
        try {
            String subMasterId = SdkManager.getInstance().getSdkConfig().getGameCfg().getSubMasterId();
            String gameAppId = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();

            JSONObject json = new JSONObject();
            json.put("gameAppId", gameAppId);
            json.put("userId", id);

            final Map<String, String> params = new HashMap<>();
            params.put("userId", id);
            params.put("accessToken", token);
            params.put("gameAppId", gameAppId);
            params.put("subMasterId", subMasterId);
            params.put("sign", Helper.getSign(json.toString()));
            loginHttp(Constants.FUC_LOGIN_TOKEN, params, listener, true);
        } catch (JSONException exception) {
            Log.e(Constants.TAG, "loginHttp:", exception);
            listener.onFailed(StateCode.LoginStateCode.LOGIN_EXCEPTION, "登录异常");
        }

    }

    /**
     * 刷新Token
     */
    public void refreshToken(String id, String token, final ILoginListener listener) {
        // Sends the same fields and sign as loginWithToken but to the refresh endpoint, with its
        // own reply handling. It leaves the coin count alone and has no UNEXIST branch, so every
        // refusal comes back as LOGIN_FAILED.
        try {
            final Map<String, String> params = new HashMap<>();
            String gameAppId = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
            String subMasterId = SdkManager.getInstance().getSdkConfig().getGameCfg().getSubMasterId();
            params.put("accessToken", token);
            params.put("gameAppId", gameAppId);
            params.put("subMasterId", subMasterId);
            params.put("userId", id);
            JSONObject json = new JSONObject();
            json.put("gameAppId", gameAppId);
            json.put("userId", id);
            String sign = Helper.getSign(json.toString());
            params.put("sign", sign);
            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REFRESH_TOKEN), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            listener.onFailed(StateCode.LoginStateCode.LOGIN_FAILED, "刷新token失败");
                        }

                        @Override
                        public void onSuccess(final String content) {
                            try {
                                JSONObject jsonObj = new JSONObject(content);
                                int code = jsonObj.getInt("status");
                                if (code == ServerStateCode.SUCCESS) {
                                    JSONObject json = jsonObj.getJSONObject("data");
                                    SimpleUser user = new SimpleUser();
                                    user.setId(json.getString("epUserId"));
                                    user.setUsername(json.getString("userName"));
                                    user.setToken(json.getString("accessToken"));
                                    user.setNickName(json.getString("nickName"));
                                    user.setPhone(json.getString("phone"));
                                    // A missing tokenInvalidTimes gives 3600 * 2 = 7200 seconds,
                                    // two hours.
                                    user.setTokenInvalidTimeSecs(json.optLong("tokenInvalidTimes", 3600 * 2));
                                    listener.onSuccess(user);
                                } else {
                                    listener.onFailed(StateCode.LoginStateCode.LOGIN_FAILED, jsonObj.optString("msg"));
                                }
                            } catch (Exception e) {
                                Log.e(Constants.TAG, "refreshToken:", e);
                                listener.onFailed(StateCode.LoginStateCode.LOGIN_EXCEPTION, "刷新token异常");
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            Log.e(Constants.TAG, "refreshToken:", e);
            listener.onFailed(StateCode.LoginStateCode.LOGIN_EXCEPTION, "刷新token异常");
        }
    }

    /**
     * 用户注册
     */
    public void register(Activity context, final String type, String name, String password, String extra, final ILoginListener listener) {
        // Only JSONException is caught, so a NullPointerException from a null type or a null game
        // config leaves the method without any listener call.
        try {
            String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
            final String subMasterId = SdkManager.getInstance().getSdkConfig().getGameCfg().getSubMasterId();

            // The sign covers gameAppId, subMasterId and registerWay only; the credentials added
            // below are not part of it.
            JSONObject json = new JSONObject();
            json.put("gameAppId", appID);
            json.put("subMasterId", subMasterId);
            json.put("registerWay", type);

            final Map<String, String> params = new HashMap<>();
            params.put("registerWay", type);
            params.put("gameAppId", appID);
            params.put("subMasterId", subMasterId);
            params.put("sign", Helper.getSign(json.toString()));

            // Only REGISTER_USER sends a user name and password; every other type, and a
            // null type throws before this, registers by phone and code.
            if (type.equals(ServerStateCode.REGISTER_USER)) {
                params.put("userName", name);
                params.put("password", password);
            } else {
                params.put("phone", name);
                params.put("verifyCode", extra);
            }

            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTER), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            // Network failure and server refusal share SERVER_FAILED; a reply that
                            // cannot be parsed uses SERVER_EXCEPTION.
                            listener.onFailed(StateCode.RegisterStateCode.SERVER_FAILED, "注册失败");
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                JSONObject json = new JSONObject(content);
                                int code = json.getInt("status");
                                if (code == ServerStateCode.SUCCESS) {
                                    // A new account starts with 0 coins. This is set before the
                                    // reply's fields are read, so the count stays 0 even if
                                    // parsing then fails.
                                    DataManager.getInstance().setCoinNum(0);
                                    json = json.getJSONObject("data");
                                    SimpleUser user = new SimpleUser();
                                    user.setId(json.getString("epUserId"));
                                    user.setUsername(json.getString("userName"));
                                    user.setToken(json.getString("accessToken"));
                                    user.setNickName(json.getString("nickName"));
                                    user.setPhone(json.getString("phone"));
                                    user.setTokenInvalidTimeSecs(json.optLong("tokenInvalidTimes", 3600 * 2));
                                    listener.onSuccess(user);
                                } else {
                                    listener.onFailed(StateCode.RegisterStateCode.SERVER_FAILED, json.optString("msg"));
                                }
                            } catch (Exception e) {
                                Log.e(Constants.TAG, "register:", e);
                                listener.onFailed(StateCode.RegisterStateCode.SERVER_EXCEPTION, "注册异常");
                            }
                        }
                    });
                }
            });
        } catch (JSONException exception) {
            Log.e(Constants.TAG, "register:", exception);
            listener.onFailed(StateCode.RegisterStateCode.SERVER_EXCEPTION, "注册异常");
        }

    }


    /**
     * Forwards its arguments unchanged to doRegisterOnekey.
     */
    public void registerOnekey(Activity context, String name, final ISDKRegisterOnekeyListener listener) {
        doRegisterOnekey(context, name, listener);
    }

    /**
     * Asks the server to create an account without user input, signed over gameAppId and
     * subMasterId. Unlike register, the reply also carries a generated password, which is stored
     * on the SimpleUser. Every failure reports only a code, never a message.
     */
    private void doRegisterOnekey(Activity context, String name, final ISDKRegisterOnekeyListener listener) {
        try {
            String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
            final String subMasterId = SdkManager.getInstance().getSdkConfig().getGameCfg().getSubMasterId();
            JSONObject json = new JSONObject();
            json.put("gameAppId", appID);
            json.put("subMasterId", subMasterId);
            final Map<String, String> params = new HashMap<>();
            params.put("gameAppId", appID);
            params.put("subMasterId", subMasterId);
            params.put("sign", Helper.getSign(json.toString()));

            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTERONEKEY), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            listener.onFailed(StateCode.RegisterStateCode.SERVER_FAILED);
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                JSONObject json = new JSONObject(content);
                                int code = json.getInt("status");
                                if (code == ServerStateCode.SUCCESS) {
                                    DataManager.getInstance().setCoinNum(0);
                                    json = json.getJSONObject("data");
                                    SimpleUser user = new SimpleUser();
                                    user.setId(json.getString("epUserId"));
                                    user.setToken(json.getString("accessToken"));
                                    user.setNickName(json.getString("nickName"));
                                    // A reply lacking password, or any other key read with
                                    // getString, ends in SERVER_EXCEPTION after coinNum has
                                    // already been set to 0.
                                    user.setPassword(json.getString("password"));
                                    user.setUsername(json.getString("userName"));
                                    user.setPhone(json.getString("phone"));
                                    user.setTokenInvalidTimeSecs(json.optLong("tokenInvalidTimes", 3600 * 2));
                                    listener.onSuccess(user);
                                } else {
                                    listener.onFailed(StateCode.RegisterStateCode.SERVER_FAILED);
                                }
                            } catch (Exception e) {
                                Log.e(Constants.TAG, "registerOnekey:", e);
                                listener.onFailed(StateCode.RegisterStateCode.SERVER_EXCEPTION);
                            }
                        }
                    });
                }
            });
        } catch (JSONException exception) {
            Log.e(Constants.TAG, "registerOnekey:", exception);
            listener.onFailed(StateCode.RegisterStateCode.SERVER_EXCEPTION);
        }
    }

    /**
     * Succeeds only when status is SUCCESS and the reply's exist value reads as the string "true".
     * A false check or a network failure gives 1, and a malformed reply gives 2, including one
     * with no exist key. The config reads sit outside any try, so their exceptions reach the
     * caller.
     */
    public void registerVerify(String phone, final ISDKListener listener) {
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("gameAppId", appID);
        // md5Sign runs on the map before sign is put, so it covers just phone and gameAppId.
        params.put("sign", GUtils.md5Sign(params, appKey));

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUN_VERIFY), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed(1);
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            int status = json.getInt("status");
                            if (status == ServerStateCode.SUCCESS && json.getString("exist").equals("true")) {
                                listener.onSuccess();
                            } else {
                                listener.onFailed(1);
                            }
                        } catch (Exception e) {
                            Log.e(Constants.TAG, "registerVerify:", e);
                            listener.onFailed(2);
                        }

                    }
                });
            }
        });
    }

    /**
     * 发送注册短信
     *
     * @param phone    用户手机号码
     * @param listener 发送结果回调
     */
    public void sendSMS(final String phone, final ISDKListener listener) {
        // Signed with Helper.getSign over gameAppId and phone, the same two values that are sent.
        // Network failure or refusal gives 1; a reply that cannot be parsed or an error building
        // the JSON gives 2.
        try {
            String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
            JSONObject json = new JSONObject();
            json.put("gameAppId", appID);
            json.put("phone", phone);
            final Map<String, String> params = new HashMap<>();
            params.put("gameAppId", appID);
            params.put("phone", phone);
            params.put("sign", Helper.getSign(json.toString()));
            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_SMS), params, new IHttpClientListener() {
                        @Override
                        public void onFail() {
                            listener.onFailed(1);
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                JSONObject json = new JSONObject(content);
                                int code = json.getInt("status");
                                if (code == ServerStateCode.SUCCESS) {
                                    listener.onSuccess();
                                } else {
                                    listener.onFailed(1);
                                }
                            } catch (Exception e) {
                                Log.e(Constants.TAG, "sendSMS:", e);
                                listener.onFailed(2);
                            }
                        }
                    });
                }
            });
        } catch (JSONException exception) {
            Log.e(Constants.TAG, "sendSMS:", exception);
            listener.onFailed(2);
        }

    }

    /**
     * 实名认证; success also sets SdkManager's real-name state through its listener
     *
     * @param realName 姓名
     * @param idCard   身份证号
     * @param listener 认证结果回调
     */
    public void realNameAuth(String realName, String idCard, final ISDKRealNameListener listener) {
        // Without a session it fails at once. The no-argument onFailed carries no reason code on
        // any failure path, so callers cannot tell the causes apart.
        final SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
        if (user == null) {
            Log.e("user not login. realNameAuth failed");
            listener.onFailed();
            return;
        }
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

        final Map<String, String> params = new HashMap<>();
        params.put("gameAppId", appID);
        params.put("uid", user.getId());
        params.put("accessToken", user.getToken());
        params.put("realName", realName);
        params.put("idCard", idCard);
        // md5Sign covers all five fields above, including the id card, and excludes the sign
        // itself.
        params.put("sign", GUtils.md5Sign(params, appKey));

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REALNAME_AUTH), params, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        listener.onFailed();
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            if (json.getInt("status") == ServerStateCode.SUCCESS) {
                                int age = json.getJSONObject("data").getInt("age");
                                // The SdkManager listener is told first. If it is null or throws,
                                // the catch calls listener.onFailed and the caller's onSuccess
                                // never runs. An absent or non-integer age in data reaches the
                                // same catch, and onSuccess always receives true.
                                SdkManager.getInstance().getRealNameListener().onSuccess(true, age);
                                listener.onSuccess(true, age);
                            } else {
                                listener.onFailed();
                            }
                        } catch (Exception e) {
                            Log.e(Constants.TAG, "realNameAuth:", e);
                            listener.onFailed();
                        }
                    }
                });
            }
        });
    }
}
