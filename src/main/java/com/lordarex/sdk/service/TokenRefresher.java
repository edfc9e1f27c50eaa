/*
 * Keeps a logged-in user's token fresh with a single GlobalTimer task under one key. The task
 * calls LoginManager.refreshToken before expiry, stores the new token and reschedules itself from
 * the new lifetime. A failed refresh removes the task, which ends the chain.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.utils.GlobalTimer;

public class TokenRefresher {

    private static final String KEY_REFRESH = "x_token_refresh";

    /**
     * Lifetimes over 600 s are shortened by 600, so 7200 becomes 6600; values of 600 or less, such
     * as 300, are used unchanged.
     */
    public static void addRefreshTask(final String uid, final String token, long timeInvalidSecs) {
        if (timeInvalidSecs > 600) {
            timeInvalidSecs -= 600; // 提前刷新
        }
        // Removing the old task first keeps only one pending refresh, so a new login replaces the
        // previous schedule.
        GlobalTimer.getInstance().remove(KEY_REFRESH);
        Log.d("add a token refresh task. will do in " + timeInvalidSecs + " seconds");
        GlobalTimer.getInstance().delayRun(KEY_REFRESH, (int)timeInvalidSecs,
                new GlobalTimer.TTimerRunnable() {
            @Override
            public void onLeftTimeChanged(GlobalTimer.TDelayTask task) {}

            @Override
            public void run() {
                doRefresh(uid, token);
            }
        });
    }

    private static void doRefresh(String uid, String token) {
        LoginManager.getInstance().refreshToken(uid, token, new ILoginListener() {

            @Override
            public void onSuccess(SimpleUser simpleUser) {
                // A failure to store the token is printed, but the task is still rescheduled.
                try {
                    DataManager.getInstance().updateToken(SdkManager.getInstance().getContext(),
                            simpleUser.getId(), simpleUser.getToken());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // 再放回队列等待下一次刷新
                addRefreshTask(simpleUser.getId(), simpleUser.getToken(),
                        simpleUser.getTokenInvalidTimeSecs());
            }

            @Override
            public void onFailed(int code, String msg) {
                GlobalTimer.getInstance().remove(KEY_REFRESH);
                Log.e(Constants.TAG, "refresh failed. code:" + code + ";msg:" + msg);
            }
        });
    }

}
