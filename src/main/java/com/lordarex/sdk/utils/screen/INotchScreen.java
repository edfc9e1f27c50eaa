package com.lordarex.sdk.utils.screen;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * Finds the notch (display cutout) of a screen.
 */
public interface INotchScreen {

    void getNotchRect(Activity activity, NotchScreenCallback callback);

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo info);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }
}
