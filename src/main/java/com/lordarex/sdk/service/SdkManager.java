/*
 * Acts as a singleton facade that the game calls for SDK setup, login, payment, account switching
 * and the floating ball. init validates its arguments, stores the config and listeners, and starts
 * LoginManager initialization. login waits for or retries that initialization, then opens an
 * auto-login dialog or LoginActivity. Other classes report results through loginSucCallBack,
 * loginFailCallBack, registerCallBack, paySucCallback and payFailCallback; these clear the shared
 * operating flag and forward the result to the stored listeners, with login and register results
 * posted to the UI thread. onApplicationCreate sets up logging and HTTP from the Application and
 * registers the hook that attaches the floating view to each resumed activity.
 */
package com.lordarex.sdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.PayPlatformType;
import com.lordarex.sdk.constants.ServerStateCode;
import com.lordarex.sdk.constants.StateCode;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.GameUserData;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.data.SdkConfig;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.flowview.FloatingView;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.listener.ILogoutListener;
import com.lordarex.sdk.listener.IRegisterListener;
import com.lordarex.sdk.listener.ISDKExitListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKLoginListener;
import com.lordarex.sdk.listener.ISDKPayListener;
import com.lordarex.sdk.listener.ISDKRealNameListener;
import com.lordarex.sdk.listener.ISDKRegisterOnekeyListener;
import com.lordarex.sdk.pay.PayPlugin;
import com.lordarex.sdk.utils.GlobalTimer;
import com.lordarex.sdk.utils.Utils;
import com.lordarex.sdk.utils.screen.INotchScreen;
import com.lordarex.sdk.utils.screen.NotchScreenManager;
import com.lordarex.sdk.widgets.AutoLoginDialog;
import com.lordarex.sdk.widgets.ExitDialog;
import com.lordarex.sdk.widgets.SimpleProgressDialog;

import java.util.Properties;

/**
 * 将所有公用接口都放在这里
 *
 */
public class SdkManager {

    /**
     * Created on the first getInstance call; all SDK state lives on this one object.
     */
    private static SdkManager instance;

    /**
     * Activity passed to init, used for toasts, starting LoginActivity, UI-thread posting and the
     * fragment manager, so most methods rely on init having stored it.
     */
    private Activity context;
    private Application application;
    private SdkConfig sdkConfig;

    private ISDKListener initListener;
    private IRegisterListener registerListener;
    private ISDKLoginListener loginListener;
    private ISDKPayListener payListener;
    /**
     * Default real-name listener records the result so isRealnameAuth and the age hold until
     * logout or an account switch resets them; onFailed leaves the previous values unchanged.
     */
    private ISDKRealNameListener realNameListener = new ISDKRealNameListener() {
        @Override
        public void onSuccess(boolean verified, int age) {
            realnameAuth = verified;
            realnameAge = age;
        }

        @Override
        public void onFailed() {
        }
    };
    private ILogoutListener logoutListener;

    private boolean can_touch = true;
    private boolean autoLogin = true;
    private boolean subChannelRead = false;

    private String subChannelID;

    /**
     * Shared by login and pay: set when either starts and cleared by the success and failure
     * callbacks, so a second login or pay within one second of the first is dropped.
     */
    private volatile boolean operating = false;
    /**
     * Start time in milliseconds of the last login or pay, which lets the operating guard expire
     * after 1000 ms.
     */
    private long lastOperatingTime = 0;
    /**
     * initing blocks a second doInit while one is pending, initFailed makes the next login retry
     * init, and loginAfterInited makes the init result resume or fail a deferred login.
     */
    private boolean initing = false;
    private boolean initFailed = false;
    private boolean loginAfterInited = false;

    /**
     * Bundle stored by saveStatus and read by onNewIntent.
     */
    private Bundle bundle;

    private SimpleProgressDialog progressDialog;

    /**
     * Set by the notch callback in init; mRectHeight then holds the right coordinate of the first
     * notch rectangle, not a value computed from its top and bottom.
     */
    private boolean hasNotch = false;

    private int realnameAge;
    private boolean realnameAuth;

    /**
     * 刘海屏高度
     */
    private int mRectHeight;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Only hides the floating view; any exception from that is printed and swallowed.
     */
    public void destroy() {
        try {
            hideFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an exit dialog with the X_AlertDialog_Exit style and hands it the game's exit
     * listener.
     */
    public void exit(Activity context, ISDKExitListener listener) {
        ExitDialog dialog = new ExitDialog(context, ResourceUtils.getResourceID(context, "R.style.X_AlertDialog_Exit"));
        dialog.setExitListener(listener);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return context;
    }

    public boolean isHasNotch() {
        return hasNotch;
    }

    public int getmRectHeight() {
        return mRectHeight;
    }

    public String getSubChannelID() {
        return subChannelID;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void init(Activity context, XConfig cfg, ISDKListener listener, ILogoutListener logoutListener, IRegisterListener registerListener) {
        // A null listener cannot be told of the failure, so the error is shown as a toast and
        // logged instead.
        if (listener == null) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_init_param_error"), Toast.LENGTH_SHORT).show();
            Log.e("init failed. listener can not be null");
            return;
        }
        // registerListener is not checked here; registerCallBack skips the call while it is null.
        if (context == null || cfg == null || logoutListener == null) {
            Log.e("init failed. every param can not be null");
            listener.onFailed(StateCode.InitStateCode.INIT_FAILED);
            return;
        }
        Properties props = null;
        try {
            // If the raw x_params resource cannot be read, init stops with NOTFOUND_IO_EXP before
            // any state is stored.
            props = ResourceUtils.getProperties(context, "R.raw.x_params");
        } catch (Exception e) {
            Log.e(Constants.TAG, "init:", e);
            listener.onFailed(StateCode.InitStateCode.NOTFOUND_IO_EXP);
            return;
        }
        subChannelID = cfg.getSubMasterId();
        // 将配置参数先存储下来
        this.sdkConfig = new SdkConfig(cfg, props);
        this.initListener = listener;
        this.registerListener = registerListener;
        this.logoutListener = logoutListener;
        this.context = context;
        Utils.init(context);
        try {
            // 先检测网络状况
            if (!GUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
                listener.onFailed(4);
                return;
            } else {
                doInit();
            }
        } catch (Exception e) {
            Log.e(Constants.TAG, "init", e);
            listener.onFailed(3);
        }
        // 开启硬件加速，然后检测刘海屏
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        NotchScreenManager.getInstance().getNotchInfo(context, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo.hasNotch) {
                    hasNotch = true;
                    // Only the first rectangle is used; a notch rectangle whose right edge is at
                    // x=120 gives mRectHeight 120.
                    if (notchScreenInfo.notchRects.size() > 0) {
                        Log.i(Constants.TAG, "是刘海屏：信息：" + notchScreenInfo.notchRects.get(0).right);
                        mRectHeight = notchScreenInfo.notchRects.get(0).right;
                    }
                } else {
                    Log.i(Constants.TAG, "不是刘海屏");
                }
            }
        });
    }

    /**
     * Starts LoginManager initialization once and routes its result to the init listener and to
     * any login that was deferred while it ran.
     */
    private void doInit() {
        // A second call while one is pending is ignored, so the pending result serves both
        // callers.
        if (initing) {
            Log.d(Constants.TAG, "sdk is now is initing. please don't init again.");
            return;
        }
        initing = true;
        initFailed = false;

        LoginManager.getInstance().init(context, new ISDKListener() {

            @Override
            public void onSuccess() {
                initing = false;
                initFailed = false;
                // The result is posted to the UI thread before calling the game's listener and
                // starting a deferred login, which opens UI.
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (initListener != null) {
                                initListener.onSuccess();
                            }
                            // A login requested during init runs now with the listener saved by
                            // that login call.
                            if (loginAfterInited) {
                                loginAfterInited = false;
                                login(loginListener);
                            }
                        } catch (Exception e) {
                            if (initListener != null) {
                                initListener.onFailed(4);
                            }
                            if (loginAfterInited) {
                                loginAfterInited = false;
                                loginListener.onFailed(StateCode.LoginStateCode.SDK_INIT_FAIL, "sdk init failed");
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code) {
                initing = false;
                // initFailed makes the next login call retry doInit.
                initFailed = true;
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (initListener != null) {
                            initListener.onFailed(code);
                        }
                        if (loginAfterInited) {
                            loginAfterInited = false;
                            if (loginListener != null) {
                                loginListener.onFailed(StateCode.LoginStateCode.SDK_INIT_FAIL, "sdk init failed");
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Lets other classes set or clear the shared login and pay guard directly.
     */
    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    /**
     * Touch is allowed only when can_touch is set and HttpClient reports no request waiting.
     */
    public boolean isCan_touch() {
        return can_touch && !HttpClient.getInstance().isWaiting();
    }

    /**
     * Depends on sdkConfig, which exists only after init has stored it.
     */
    public boolean isLandscape() {
        return sdkConfig.getGameCfg().isLandscape();
    }

    public ISDKRealNameListener getRealNameListener() {
        return realNameListener;
    }

    /**
     * True whenever the config turns real-name checks off; otherwise only after the real-name
     * listener reported verified.
     */
    public boolean isRealnameAuth() {
        return !sdkConfig.isRealNameCheckEnabled() || realnameAuth;
    }

    public boolean isUserLogined() {
        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
        return simpleUser != null;
    }

    public void submitGameData(Activity context, GameUserData data, ISDKListener listener) {
        LoginManager.getInstance().submitGameData(context, data, listener);
    }

    /**
     * Either defers the login until init finishes, retries a failed init, or opens the login UI.
     */
    public void login(ISDKLoginListener listener) {
        // Without network only a toast is shown; the listener is neither stored nor called.
        if (!GUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the init checks so the deferred login in doInit can use it.
        this.loginListener = listener;
        if (initing) {
            Log.d("sdk now is initing. login will be called after inited.");
            loginAfterInited = true;
            return;
        }
        // Failure is reported at once, then init is retried with loginAfterInited set, so if the
        // retry succeeds login runs again and the same listener can later receive a success.
        if (initFailed) {
            Log.e("sdk init fail. try again...login will be called after inited");
            if (listener != null) {
                listener.onFailed(StateCode.LoginStateCode.SDK_INIT_FAIL, "初始化失败");
            }
            loginAfterInited = true;
            doInit();
            return;
        }
        // Example: a login at t=0 ms sets operating; a call at t=800 is dropped, but one at t=1200
        // proceeds even if no callback has cleared the flag.
        if (operating && (System.currentTimeMillis() - lastOperatingTime <= 1000)) {
            Log.w("login is operating. please don't do it again.");
            return;
        }
        operating = true;
        lastOperatingTime = System.currentTimeMillis();
        // A remembered user gets the auto-login dialog, whose change-account action opens
        // LoginActivity; with none, LoginActivity opens directly.
        SimpleUser lastUser = DataManager.getInstance().getLastLoginedUser(context);
        if (lastUser != null) {
            AutoLoginDialog dialog = new AutoLoginDialog();
            dialog.setUser(lastUser);
            dialog.setChangeAccountListener(new AutoLoginDialog.ChangeAccountListener() {

                @Override
                public void onChangeAccount() {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            });
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state.
            context.getFragmentManager().beginTransaction().add(dialog, "AutoLoginDialog").commitAllowingStateLoss();
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Logs in without UI using the fast credentials saved by an earlier one-key register, or
     * registers a new one-key account when none are saved.
     */
    public void quietLogin(final ISDKLoginListener listener) {
        Log.w(Constants.TAG, "start login quiet");
        this.loginListener = listener;

        try {
            String name = StoreUtils.getString(context, Constants.SKEY_FAST_USERNAME);
            String password = StoreUtils.getString(context, Constants.SKEY_FAST_PASSWORD);
            // Both values must be non-empty; any exception in this block, including from reading
            // them, ends in LOGIN_EXCEPTION.
            if (!name.isEmpty() && !password.isEmpty()) {
                //登录
                LoginManager.getInstance().login(name, password, new ILoginListener() {
                    @Override
                    public void onSuccess(final SimpleUser simpleUser) {
                        simpleUser.setTypeName("normal");
                        loginSucCallBack(simpleUser);
                        Log.w(Constants.TAG, "quietLogin: login success");

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.w(Constants.TAG, "quietLogin: login fail");
                        // The server message is dropped and an empty string is reported.
                        loginFailCallBack(code, "");
                    }
                });
            } else {
                //注册
                LoginManager.getInstance().registerOnekey(context, "", new ISDKRegisterOnekeyListener() {
                    @Override
                    public void onSuccess(SimpleUser simpleUser) {
                        // The game hears about the new registration before the login success.
                        registerCallBack(ServerStateCode.REGISTER_USER, simpleUser.getId());
                        simpleUser.setTypeName("normal");
                        loginSucCallBack(simpleUser);
                        // Saving the generated username and password makes the next quietLogin
                        // take the login branch instead of registering again.
                        StoreUtils.putString(context, Constants.SKEY_FAST_USERNAME, simpleUser.getUsername());

                        StoreUtils.putString(context, Constants.SKEY_FAST_PASSWORD, simpleUser.getPassword());
                        Log.w(Constants.TAG, "quietLogin: register success");
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.w(Constants.TAG, "quietLogin: register fail");
                        loginFailCallBack(code, "");
                    }
                });

            }
        } catch (Exception e) {
            loginFailCallBack(StateCode.LoginStateCode.LOGIN_EXCEPTION, "");
            e.printStackTrace();
        }

    }


    /**
     * When the bundle from saveStatus has need_regain set to true, LoginActivity is reopened with
     * all its extras; otherwise nothing happens.
     */
    public void onNewIntent() {
        if (bundle != null && bundle.getBoolean("need_regain")) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public void saveStatus(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posted to the UI thread and skipped when init was given no register listener.
     */
    public void registerCallBack(final String type, final String uid) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (registerListener != null) {
                    registerListener.onRegister(type, uid);
                }
            }
        });
    }

    /**
     * Clears the guard so a retry is not dropped, then reports the code and message on the UI
     * thread.
     */
    public void loginFailCallBack(final int code, final String msg) {
        operating = false;
        autoLogin = false;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Clears the guard, makes the user current and persists it, and schedules a token refresh from
     * its lifetime. Then on the UI thread it reports id, username, token and subChannelID, and
     * shows the float view unless XPlatform turns the float ball off.
     */
    public void loginSucCallBack(final SimpleUser simpleUser) {
        operating = false;
        autoLogin = true;
        DataManager.getInstance().setCurrLoginedUser(simpleUser);
        DataManager.getInstance().addLoginedUser(context, simpleUser, true);

        TokenRefresher.addRefreshTask(simpleUser.getId(), simpleUser.getToken(), simpleUser.getTokenInvalidTimeSecs());

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onSuccess(simpleUser.getId(), simpleUser.getUsername(), simpleUser.getToken(), subChannelID);
                }
                if (!XPlatform.isVisableFloatBall()) {
                    //控制忽略浮标显示
                    return;
                }
                showFloatView();
            }
        });
    }

    /**
     * Clears the user and real-name state and hides the float view before telling the game;
     * switchAccount runs the same steps.
     */
    public void logout() {
        autoLogin = false;
        realnameAuth = false;
        realnameAge = 0;

        DataManager.getInstance().setCurrLoginedUser(null);
        hideFloatView();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void switchAccount() {
        autoLogin = false;
        realnameAuth = false;
        realnameAge = 0;
        DataManager.getInstance().setCurrLoginedUser(null);
        hideFloatView();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    /**
     * Same reset as logout, but opens LoginActivity instead of calling the logout listener.
     */
    public void switchcurrentAccount() {
        autoLogin = false;
        realnameAuth = false;
        realnameAge = 0;
        DataManager.getInstance().setCurrLoginedUser(null);
        hideFloatView();
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Attaches the floating view to each activity as it resumes, so the ball follows the
     * foreground activity; the other lifecycle events do nothing.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            android.util.Log.i(Constants.TAG, "执行attach方法" + activity.getClass());
            FloatingView.getInstance().attach(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * The lifecycle hook is registered on the Application, so it covers every activity of the app
     * once this has run.
     */
    public void onApplicationCreate(Application application) {
        this.application = application;
        Log.init(application);
        HttpClient.getInstance().init();
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * Shuts down the logger, the HTTP client and the GlobalTimer that TokenRefresher schedules on.
     */
    public void onApplicationTerminate() {
        Log.destory();
        HttpClient.getInstance().destroy();
        GlobalTimer.getInstance().destroy();
    }

    /**
     * Validates the order and login state, then hands the order to PayPlugin with the listener
     * kept until a pay callback arrives.
     */
    public void pay(Activity context, PayOrder data, ISDKPayListener listener) {
        // A null listener or missing network stops the call without any callback.
        if (listener == null) {
            Log.e("ISDKPayListener can not be null");
            return;
        }
        if (!GUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
            return;
        } else if (DataManager.getInstance().getCurrLoginedUser() == null) {
            ResourceUtils.showTip(context, "R.string.x_pay_login_tip");
            listener.onFailed(StateCode.PayStateCode.PAY_FAILED);
            login(loginListener);
            return;
        } else if (TextUtils.isEmpty(data.getProductID())) {
            Log.e("productID can not be empty. please fix it");
            if (listener != null) {
                listener.onFailed(StateCode.PayStateCode.PAY_FAILED);
            }
            return;
        } else if (TextUtils.isEmpty(data.getProductName())) {
            Log.e("productName can not be empty. please fix it");
            if (listener != null) {
                listener.onFailed(StateCode.PayStateCode.PAY_FAILED);
            }
            return;
        } else if (TextUtils.isEmpty(data.getProductDesc())) {
            Log.e("productDesc can not be empty. please fix it");
            if (listener != null) {
                listener.onFailed(StateCode.PayStateCode.PAY_FAILED);
            }
            return;
        }
        // Same guard as login, so a login started less than a second ago also blocks pay without a
        // callback.
        if (operating && (System.currentTimeMillis() - lastOperatingTime <= 1000)) {
            Log.w("login is operating. please don't do it again.");
            return;
        }
        lastOperatingTime = System.currentTimeMillis();

        operating = true;
        payListener = listener;
        // Always sent as an app-source payment with the Alipay platform type; the result returns
        // through paySucCallback or payFailCallback.
        PayPlugin.getInstance().pay(context, data, Constants.PAY_SOURCE_APP, PayPlatformType.ALIPAY);
    }

    /**
     * Clears the guard, hides progress and notifies the game, then drops the listener so a
     * repeated callback finds none.
     */
    public void payFailCallback(final int code) {
        operating = false;

        SdkManager.getInstance().hideProgress();
        if (payListener != null) {
            payListener.onFailed(code);
        }
        payListener = null;
    }

    /**
     * Mirrors payFailCallback, passing the result data string to the listener.
     */
    public void paySucCallback(String data) {
        operating = false;

        SdkManager.getInstance().hideProgress();
        if (payListener != null) {
            payListener.onSuccess(data);
        }
        payListener = null;
    }


    /**
     * The result is only logged; the caller is not notified.
     */
    public void reqSmsCode(final String phoneNum) {
        LoginManager.getInstance().sendSMS(phoneNum, new ISDKListener() {
            @Override
            public void onSuccess() {
                Log.d("sendSms success");
            }

            @Override
            public void onFailed(int code) {
                Log.e("sendSms failed");
            }
        });
    }

    public void setCan_touch(boolean can_touch) {
        this.can_touch = can_touch;
    }

    public void setPayListener(ISDKPayListener listener) {
        this.payListener = listener;
    }

    /**
     * Requires init's Activity, a logged-in user and the server float switch; if any is missing it
     * logs and returns.
     */
    @SuppressLint("NewApi")
    public void showFloatView() {
        if (context == null) {
            Log.e("showFloatView failed. context is null");
            return;
        } else if (DataManager.getInstance().getCurrLoginedUser() == null) {
            Log.w("floatView will be showed after login");
            return;
        } else if (!getSdkConfig().isFloatViewSwitch()) {
            Log.w("Server switch is close floatView");
            return;
        }
        Log.d("now to show float view...");
        startFloatViewService(context);
    }

    private void startFloatViewService(Activity context) {
        try {
            FloatWindowService.getInstance().showFloatView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFloatView() {
        FloatWindowService.getInstance().hideFloatView();
    }

    /**
     * Any dialog already held is dismissed and replaced, so only one progress dialog is kept; mask
     * selects the masked style.
     */
    public void showProgress(Context context, boolean mask) {
        try {
            if (progressDialog != null) {
                hideProgress();
                progressDialog = null;
            }
            if (mask) {
                progressDialog = new SimpleProgressDialog(context, ResourceUtils.getResourceID(context, "R.style.x_dialog_with_mask"));
            } else {
                progressDialog = new SimpleProgressDialog(context);
            }

            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only when showing; the reference stays until the next showProgress replaces it.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
