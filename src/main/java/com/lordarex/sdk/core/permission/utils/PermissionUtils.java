package com.lordarex.sdk.core.permission.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Runtime permissions exist from Android 6.0 (API 23) on.
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The activity of an Activity or a Fragment.
     */
    public static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            // This is null for a Fragment not attached to an activity.
            return ((Fragment) object).getActivity();
        }
        // Any other object, null included, throws.
        throw new IllegalArgumentException("not an activity or fragment: " + object);
    }

    /**
     * The permissions not granted yet, in the given order.
     */
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // checkSelfPermission exists from API 23 on. Call this only when isOverMarshmallow()
            // is true.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
