package com.lordarex.sdk.utils.screen;

import android.graphics.Rect;

import java.util.List;

/**
 * The notch (display cutout) found on a screen, and the callback that gets it.
 */
public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo info);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        /**
         * Left null when hasNotch is false.
         */
        public List<Rect> notchRects;
    }
}
