/*
 * Central singleton that init builds up. It reads key/value settings from an asset properties file
 * into SDKParams, then creates plugin objects by reflection from the MAR_PLUGINS class list and
 * sorts them into the user, cloud and tracking slots. Channel and plugin code reports events back
 * through onResult, onLoginResult, onPayResult and the like, which fan out to every registered
 * IMARSDKListener. A login result is also sent to the server for verification on a worker thread
 * and comes back through onAuthResult on the main thread. The game activity forwards its lifecycle
 * calls here, and they are relayed to each registered ActivityCallbackAdapter.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.platform.MARExitListener;
import com.torlavio.sdk.realname.core.URNPlatform;
import com.torlavio.sdk.utils.MARHttpUtils;
import com.torlavio.sdk.verify.UToken;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * MAR 层的核心：读取配置，创建插件，分发事件和 Activity 生命周期
 */
public class MARSDK {
    private static final String TAG = "MARSDK";
    /**
     * Opened through the activity's AssetManager, so the file must sit at the root of the app's
     * assets.
     */
    private static final String CONFIG_FILE = "marsdk_config.properties";

    private static MARSDK instance;

    /**
     * The activity passed to the latest init; plugins are constructed with it and the config asset
     * is read through it.
     */
    private Activity context;
    private SDKParams sdkParams;
    /**
     * Holds only a successful verification result; a failed one is not stored, so getSeverUserID
     * keeps returning the previous user's id.
     */
    private UToken tokenData;
    /**
     * Set by MARPlatform.exitSDK; onGameExit does nothing while it is null.
     */
    private MARExitListener exitListener;

    /**
     * If several configured plugins extend MARUserAdapter, the last one created is kept; the same
     * holds for cloudPlugin, whereas every IAction is kept in order.
     */
    private MARUserAdapter userPlugin;
    private ICloudArchives cloudPlugin;
    private final List<IAction> actionPlugins = new ArrayList<IAction>();

    /**
     * Kept free of duplicates by setSDKListener; init empties it and puts the caller's listener in
     * first.
     */
    private final List<IMARSDKListener> listeners = new ArrayList<IMARSDKListener>();
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<ActivityCallbackAdapter>();

    private MARSDK() {
    }

    public static MARSDK getInstance() {
        if (instance == null) {
            instance = new MARSDK();
        }
        return instance;
    }

    /**
     * 初始化；listener 最先注册，插件创建时给出的结果它也能收到。
     * 再次初始化(新的游戏 Activity)时，之前的监听、回调和插件都丢弃
     */
    public void init(Activity context, IMARSDKListener listener) {
        this.context = context;
        // Clearing the token means getSeverUserID returns null after a re-init until the next
        // successful verification.
        this.tokenData = null;
        this.userPlugin = null;
        this.cloudPlugin = null;
        actionPlugins.clear();
        listeners.clear();
        activityCallbacks.clear();
        listeners.add(listener);

        // loadConfig returns an SDKParams even when the asset is missing, so sdkParams is non-null
        // from here on and absent keys simply read as null.
        sdkParams = loadConfig();
        // Tracking 的参数要在插件创建前读取
        TrackingConversionSDK.getInstance().initSDKInApplication(sdkParams);
        loadPlugins();
        // Runs last, after every configured plugin has been created.
        URNPlatform.getInstance().init();
    }

    /**
     * Copies every property, trimmed, as a String value. If opening or reading the asset fails,
     * the error is logged and an empty SDKParams is returned. Properties.load reads the stream as
     * ISO 8859-1, so non-Latin values need unicode escapes in the file.
     */
    private SDKParams loadConfig() {
        SDKParams params = new SDKParams();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            Properties props = new Properties();
            props.load(in);
            in.close();
            for (String key : props.stringPropertyNames()) {
                params.put(key, props.getProperty(key).trim());
            }
        } catch (Exception e) {
            Log.e(TAG, "load " + CONFIG_FILE + " failed: " + e);
        }
        return params;
    }

    /**
     * 按 MAR_PLUGINS 列出的类名，通过 (Activity) 构造方法创建插件
     */
    private void loadPlugins() {
        // Without a MAR_PLUGINS key nothing is created and all plugin slots stay empty.
        String names = sdkParams.getString("MAR_PLUGINS");
        if (names == null) {
            return;
        }
        // Example: "a.B, ,c.D" gives the names a.B and c.D; the blank middle entry is skipped
        // after trimming.
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            try {
                // Each plugin class needs a public constructor taking exactly an Activity. A
                // missing class or constructor, or an exception thrown by the constructor, is
                // logged and the remaining names are still tried.
                Object plugin = Class.forName(name).getConstructor(Activity.class).newInstance(context);
                // The three checks are independent, so one object can fill several slots; a class
                // that extends MARUserAdapter and implements IAction becomes both the user plugin
                // and a tracking plugin.
                if (plugin instanceof MARUserAdapter) {
                    userPlugin = (MARUserAdapter) plugin;
                }
                if (plugin instanceof IAction) {
                    actionPlugins.add((IAction) plugin);
                }
                if (plugin instanceof ICloudArchives) {
                    cloudPlugin = (ICloudArchives) plugin;
                }
                Log.d(TAG, "plugin created: " + name);
            } catch (Exception e) {
                Log.e(TAG, "plugin " + name + " not created: " + e);
            }
        }
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Needs init to have run first, because context is null before it.
     */
    public Application getApplication() {
        return context.getApplication();
    }

    public MARUserAdapter getUserPlugin() {
        return userPlugin;
    }

    /**
     * Returns the live list, not a copy; init clears and refills it.
     */
    public List<IAction> getActionPlugins() {
        return actionPlugins;
    }

    public ICloudArchives getCloudPlugin() {
        return cloudPlugin;
    }

    /**
     * Base URL from the config; callers append paths such as /marsdk/user/verify to it.
     */
    public String getMarServerUrl() {
        return sdkParams.getString("MAR_SERVER_URL");
    }

    public String getArchiveUrl() {
        return sdkParams.getString("ARCHIVE_URL");
    }

    /**
     * Gives 0 before init (sdkParams is null) and when GAME_TYPE is absent; a non-numeric value
     * makes getInt throw NumberFormatException.
     */
    public int getGameType() {
        Integer type = sdkParams == null ? null : sdkParams.getInt("GAME_TYPE");
        return type == null ? 0 : type;
    }

    /**
     * 最近一次登录成功的用户在 MAR 服务器的用户id(登出后保留，下次验证成功时替换)，从未登录时为 null
     */
    public String getSeverUserID() {
        return tokenData == null ? null : tokenData.getUserID();
    }

    /**
     * A listener that equals one already registered is ignored, so registering twice does not
     * double the callbacks.
     */
    public void setSDKListener(IMARSDKListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        if (!activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * Only one exit listener is held; a later call replaces the earlier one.
     */
    public void setExitListener(MARExitListener listener) {
        this.exitListener = listener;
    }

    /**
     * On the main thread the task runs inline and finishes before this returns; from any other
     * thread it is queued on the main looper and runs later.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Dispatch iterates this snapshot, so a listener that calls setSDKListener during a callback
     * does not cause a ConcurrentModificationException.
     */
    private List<IMARSDKListener> listeners() {
        return new ArrayList<IMARSDKListener>(listeners);
    }

    /**
     * Codes pass through unchanged; the listener installed by MARPlatform maps 1, 2 and 5 to its
     * init and login callbacks.
     */
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult code:" + code + " msg:" + msg);
        for (IMARSDKListener listener : listeners()) {
            listener.onResult(code, msg);
        }
    }

    /**
     * 渠道登录成功，result 为 {"userID","username","token"}；再由 MAR 服务器验证，验证结果通过 onAuthResult 通知
     */
    public void onLoginResult(String result) {
        // Listeners hear about the channel login first; verification starts after the loop, and
        // its outcome arrives later through onAuthResult.
        for (IMARSDKListener listener : listeners()) {
            listener.onLoginResult(result);
        }
        verify(result);
    }

    /**
     * Posts appID, userID and token to the verify endpoint on a new thread. Any failure, such as
     * malformed result JSON, missing fields, a network or parse error, or a state other than 1,
     * leaves the token built by UToken's no-argument constructor, and that token is still
     * delivered to onAuthResult, so listeners get an answer on every path.
     */
    private void verify(final String result) {
        final String url = getMarServerUrl() + "/marsdk/user/verify";
        final String appID = sdkParams.getString("LORDAREX_APP_ID");
        new Thread(new Runnable() {
            @Override
            public void run() {
                UToken token = new UToken();
                try {
                    JSONObject json = new JSONObject(result);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appID", appID);
                    params.put("userID", json.getString("userID"));
                    params.put("token", json.getString("token"));
                    String reply = MARHttpUtils.httpPost(url, params);
                    Log.d(TAG, "verify result: " + reply);
                    JSONObject replyJson = new JSONObject(reply);
                    // Only state 1 counts; data must carry userID, sdkUserID, username and token,
                    // or getString throws and the default token is kept.
                    if (replyJson.getInt("state") == 1) {
                        JSONObject data = replyJson.getJSONObject("data");
                        token = new UToken(data.getString("userID"), data.getString("sdkUserID"),
                                data.getString("username"), data.getString("token"));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "verify failed: " + e);
                }
                // Copied to a final local because the inner Runnable can only capture final
                // values, and token is reassigned above.
                final UToken authResult = token;
                // Moves to the main thread, so onAuthResult and every listener it calls run on the
                // UI thread.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onAuthResult(authResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Stores the token only when isSuc is true, then passes it to every listener either way.
     */
    public void onAuthResult(UToken token) {
        if (token.isSuc()) {
            tokenData = token;
        }
        for (IMARSDKListener listener : listeners()) {
            listener.onAuthResult(token);
        }
    }

    /**
     * 用户登出：通知所有监听(游戏收到 OnLogoutSuc)，不再回调账号SDK的登出
     */
    public void onLogout() {
        for (IMARSDKListener listener : listeners()) {
            listener.onLogout();
        }
    }

    public void onPayResult(int code, String msg) {
        for (IMARSDKListener listener : listeners()) {
            listener.onPayResult(code, msg);
        }
    }

    public void onGameExit() {
        if (exitListener != null) {
            exitListener.onGameExit();
        }
    }

    /**
     * Copied for the same reason as listeners(): a callback may register another while being
     * notified.
     */
    private List<ActivityCallbackAdapter> callbacks() {
        return new ArrayList<ActivityCallbackAdapter>(activityCallbacks);
    }

    /**
     * Each lifecycle method below relays to every registered callback in registration order; a
     * callback receives nothing unless the game activity forwards the matching call here.
     */
    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter callback : callbacks()) {
            callback.onNewIntent(intent);
        }
    }

    public void onRestart() {
        for (ActivityCallbackAdapter callback : callbacks()) {
            callback.onRestart();
        }
    }

    public void onStart() {
        for (ActivityCallbackAdapter callback : callbacks()) {
            callback.onStart();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : callbacks()) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (ActivityCallbackAdapter callback : callbacks()) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (ActivityCallbackAdapter callback : callbacks()) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : callbacks()) {
            callback.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter callback : callbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter callback : callbacks()) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
