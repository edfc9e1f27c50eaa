/*
 * Runs real-name checks through the channel's user plugin instead of the SDK's own server.
 * doRealName stops any running play-time limit and asks the plugin to query. The plugin's answers
 * come back into onRealNameResult. That method either starts the URNRule limit with the reported
 * age or, for a query answer without an age, opens the plugin's own registration screen. The
 * single lazily created instance keeps no state of its own.
 */
package com.torlavio.sdk.realname.api;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.MARUserAdapter;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.realname.data.RealNameInfo;
import com.torlavio.sdk.realname.rule.URNRule;
import com.torlavio.sdk.realname.utils.Constants;

/**
 * 渠道实名认证: 用户插件支持 queryAntiAddiction 时使用。
 * 插件的查询结果以 code 29(年龄, 0 表示未实名) 返回, 未实名时调用插件的 realNameRegister,
 * 其实名界面的结果以 code 27(年龄) 返回
 */
public class ChannelRealName {
    private static final String TAG = "MARSDK_UniRealName";

    private static ChannelRealName instance;

    private ChannelRealName() {
    }

    public static ChannelRealName getInstance() {
        if (instance == null) {
            instance = new ChannelRealName();
        }
        return instance;
    }

    /**
     * Returns false when no user plugin exists, so doRealName, which calls the plugin without a
     * null check, is meant to run only after this returns true.
     */
    public boolean isQuerySupport() {
        MARUserAdapter user = MARSDK.getInstance().getUserPlugin();
        return user != null && user.isSupportMethod("queryAntiAddiction");
    }

    public void doRealName() {
        URNRule.getInstance().stopRule();
        MARSDK.getInstance().getUserPlugin().queryAntiAddiction();
    }

    public void onRealNameResult(Constants.RealNameResultType type, int value) {
        Log.d(TAG, "channel real name result:" + type + " value:" + value);
        // Any positive value is taken as an age, and the rule uses the server user ID and the
        // device's current time as the base for its day count.
        if (value > 0) {
            //已实名, value 为年龄
            URNRule.getInstance().startRule(new RealNameInfo(MARSDK.getInstance().getSeverUserID(), value, System.currentTimeMillis()));
        } else if (type == Constants.RealNameResultType.QUEYR_RESULT) {
            //未实名, 打开渠道的实名界面
            MARSDK.getInstance().getUserPlugin().realNameRegister();
        }
    }
}
