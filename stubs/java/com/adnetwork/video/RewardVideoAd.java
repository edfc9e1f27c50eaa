// Stand-in for the ad network's rewarded-video SDK (an ad service that cannot be had here):
// show() "plays" a video on the main thread, prints it, and reports it watched to the end and closed.
package com.adnetwork.video;

import android.app.Activity;

public class RewardVideoAd {

    public interface Listener {
        void onVideoComplete();

        void onAdClose();
    }

    private final Activity activity;
    private final Listener listener;

    public RewardVideoAd(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("RewardVideoAd: video played to the end");
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }
}
