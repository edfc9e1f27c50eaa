package com.lordarex.sdk.core.utils;

import android.widget.ImageView;

public class ApkHelper {

    /**
     * alpha 0 (clear) .. 255 (opaque), applied to the image only.
     */
    public static void setImageAlpha(ImageView view, int alpha) {
        // ImageView.setImageAlpha exists from API 16 on.
        view.setImageAlpha(alpha);
    }
}
