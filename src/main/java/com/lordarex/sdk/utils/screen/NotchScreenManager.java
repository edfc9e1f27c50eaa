/*
 * getNotchInfo defers its work with View.post, so the insets are read only after the decor view is
 * laid out. The callback always gets an info object, with hasNotch false and notchRects null when
 * no cutout is found.
 */
package com.lordarex.sdk.utils.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Notch info from the display cutout (Android 9 and later); earlier systems report no notch.
 * The result comes on the main thread once the window is attached.
 */
public class NotchScreenManager implements INotchScreen {

    private static NotchScreenManager instance;

    public static NotchScreenManager getInstance() {
        if (instance == null) {
            instance = new NotchScreenManager();
        }
        return instance;
    }

    public void getNotchInfo(Activity activity, final NotchScreenCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchScreenInfo info = new NotchScreenInfo();
                // The version check keeps the API 28 calls in readCutout from running on older
                // systems.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    readCutout(decor, info);
                }
                callback.onResult(info);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.P)
    private void readCutout(View decor, NotchScreenInfo info) {
        // getRootWindowInsets is null while the view is detached, so missing insets also count as
        // no notch.
        WindowInsets insets = decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
            info.hasNotch = true;
            // The bounding rects are kept as the cutout returns them, one Rect per cutout area.
            info.notchRects = cutout.getBoundingRects();
        }
    }
}
