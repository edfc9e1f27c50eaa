/*
 * Limits daily play time for minors. startRule ignores adults and, for minors, loads the
 * milliseconds already played today from StoreUtils under a key built from user and day. A checker
 * Runnable on the main-thread Handler adds elapsed time, saves it and re-posts itself after
 * exactly the remaining allowance; it shows the exit dialog once when the allowance runs out.
 * onGamePause and onGameResume stop and restart the counting so that only foreground time is
 * counted. The current day is server time from the info plus elapsed time since start, not the
 * device clock.
 */
package com.torlavio.sdk.realname.rule;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.realname.data.RealNameInfo;
import com.torlavio.sdk.realname.ui.MARRealNameTipDialog;
import com.torlavio.sdk.utils.ResourceHelper;
import com.torlavio.sdk.utils.StoreUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 防沉迷规则: 未成年人每天的游戏时长(URN_MINOR_DAILY_MINUTES, 默认90分钟)用完后提示并退出游戏, 成年人不限制
 */
public class URNRule {
    private static final String TAG = "MARSDK_UniRealName";

    private static URNRule instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 当前受限制的未成年用户, null表示不限制
     */
    private RealNameInfo info;
    /**
     * 开始限制时的开机时间, 当前时间 = 实名结果的服务器时间 + 之后经过的开机时间
     */
    private long startElapsed;
    /**
     * Kept across stopRule and startRule, so a rule started while the game is paused waits for
     * onGameResume before counting.
     */
    private boolean foreground = true;
    /**
     * 上次计入游戏时长的开机时间
     */
    private long lastTick;
    private String day;
    /**
     * Milliseconds played on day, saved on every addPlayedTime so a restart of the rule resumes
     * the count.
     */
    private long playedMillis;
    /**
     * Set once the dialog has been shown, so later checker runs after a resume do not show it
     * again; only stopRule clears it.
     */
    private boolean timeUp;

    private URNRule() {
    }

    public static URNRule getInstance() {
        if (instance == null) {
            instance = new URNRule();
        }
        return instance;
    }

    /**
     * 开启防沉迷控制
     */
    public void startRule(RealNameInfo realNameInfo) {
        stopRule();
        if (realNameInfo.getAge() >= 18) {
            Log.d(TAG, "adult user, no play time limit");
            return;
        }
        info = realNameInfo;
        // info and startElapsed must be set before today() and storeKey(), which read them, and
        // day must be set before storeKey().
        startElapsed = SystemClock.elapsedRealtime();
        day = today();
        playedMillis = StoreUtils.getLong(MARSDK.getInstance().getContext(), storeKey(), 0);
        Log.d(TAG, "minor user, age:" + info.getAge() + " played today:" + playedMillis);
        if (foreground) {
            lastTick = startElapsed;
            // The first check runs through the handler on the main thread, adds close to zero time
            // and schedules the next one.
            handler.post(checker);
        }
    }

    /**
     * 停止对当前用户的控制(切换用户时)
     */
    public void stopRule() {
        handler.removeCallbacks(checker);
        info = null;
        timeUp = false;
    }

    /**
     * 更新游戏在后台时间
     */
    public void onGamePause() {
        if (info != null && foreground) {
            // Removing the checker before counting keeps it from firing while paused, and the
            // counted span ends here.
            handler.removeCallbacks(checker);
            addPlayedTime();
        }
        foreground = false;
    }

    /**
     * 更新游戏在前台运行的时间
     */
    public void onGameResume() {
        if (info != null && !foreground) {
            // Resetting lastTick here keeps time spent in the background out of playedMillis.
            lastTick = SystemClock.elapsedRealtime();
            handler.post(checker);
        }
        foreground = true;
    }

    private final Runnable checker = new Runnable() {
        @Override
        public void run() {
            addPlayedTime();
            // Example: with an allowance of 5,400,000 ms and 5,000,000 played, the checker runs
            // again in 400,000 ms, when left reaches zero or below.
            long left = getAllowance() - playedMillis;
            if (left > 0) {
                handler.postDelayed(this, left);
            } else if (!timeUp) {
                timeUp = true;
                showTimeUp();
            }
        }
    };

    private void addPlayedTime() {
        long now = SystemClock.elapsedRealtime();
        String today = today();
        //跨天后重新计时
        if (!today.equals(day)) {
            day = today;
            // The store key is built from the updated day, so the stored count for the previous
            // day is left as it was.
            playedMillis = 0;
        }
        playedMillis += now - lastTick;
        lastTick = now;
        StoreUtils.putlong(MARSDK.getInstance().getContext(), storeKey(), playedMillis);
    }

    private long getAllowance() {
        Integer minutes = MARSDK.getInstance().getSDKParams().getInt("URN_MINOR_DAILY_MINUTES");
        // A missing URN_MINOR_DAILY_MINUTES gives 90 minutes, which is 90 * 60 * 1000 = 5,400,000
        // ms.
        return (minutes == null ? 90 : minutes) * 60 * 1000L;
    }

    private String today() {
        // The day is server time plus the elapsedRealtime since startRule, so changing the device
        // clock does not move it; the date is formatted in the default time zone.
        long now = info.getTime() + SystemClock.elapsedRealtime() - startElapsed;
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now));
    }

    private String storeKey() {
        return "urn_played_" + info.getUserID() + "_" + day;
    }

    /**
     * 今日时长已用完, 提示后退出游戏
     */
    private void showTimeUp() {
        Log.d(TAG, "play time is used up today");
        final Activity activity = MARSDK.getInstance().getContext();
        MARRealNameTipDialog.showDialog(activity,
                ResourceHelper.getString(activity, "R.string.mar_rn_tip_title"),
                ResourceHelper.getString(activity, "R.string.mar_rn_tip_timeout"), false,
                new MARRealNameTipDialog.IRealNameTipClickListener() {
                    @Override
                    public void onClicked() {
                        // The dialog cannot be dismissed, so this click is the only way out, and
                        // it ends the process.
                        activity.finish();
                        Process.killProcess(Process.myPid());
                    }
                });
    }
}
