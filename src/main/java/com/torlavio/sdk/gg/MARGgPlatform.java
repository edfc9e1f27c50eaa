/*
 * Reward video wrapper: showVideo creates an ad bound to the current MARSDK activity and grants
 * the reward only if the video completed before the ad was closed, reporting it as onResult with
 * code 100 and message "1".
 */
package com.torlavio.sdk.gg;

import com.adnetwork.video.RewardVideoAd;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.log.Log;

/**
 * 广告：激励视频看完后以 MARSDK.onResult(100, msg) 发放奖励
 */
public class MARGgPlatform {
    private static final String TAG = "MARSDK";

    private static MARGgPlatform instance;

    private MARGgPlatform() {
    }

    public static MARGgPlatform getInstance() {
        if (instance == null) {
            instance = new MARGgPlatform();
        }
        return instance;
    }

    /**
     * 激励视频是否开启
     */
    public boolean getVideoFlag() {
        return MggControl.getInstance().getVideoFlag();
    }

    public void showVideo() {
        new RewardVideoAd(MARSDK.getInstance().getContext(), new RewardVideoAd.Listener() {
            // Per-ad flag; each showVideo makes a fresh listener, so one ad's completion never
            // carries over to the next.
            private boolean complete;

            @Override
            public void onVideoComplete() {
                complete = true;
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "reward video closed, complete:" + complete);
                // Closing before completion produces no result at all, not a failure code.
                if (complete) {
                    MARSDK.getInstance().onResult(100, "1");
                }
            }
        }).show();
    }
}
