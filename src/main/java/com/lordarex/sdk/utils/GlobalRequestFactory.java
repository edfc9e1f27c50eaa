/*
 * Routes runtime permission requests by request code, so the result an Activity receives reaches
 * the listener that asked for it. requestPermission stores the listener and prompts only for
 * permissions not yet granted. It answers at once when nothing needs asking or the platform
 * predates runtime permissions. The Activity must forward its own result callback to
 * onRequestPermissionsResult, which removes and fires the matching listener. All listeners share
 * one map on a lazily built single instance, so a second request with the same code replaces the
 * first listener.
 */
package com.lordarex.sdk.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lordarex.sdk.core.permission.utils.PermissionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalRequestFactory {
    /**
     * Keyed by request code, and each entry is removed when its result is forwarded, so the result
     * path fires a listener at most once.
     */
    private Map<Integer, IRequestResultListener> listeners = new HashMap<>();

    public static final int REQUEST_CODE_STORE = 100001;
    public static final int REQUEST_CODE_READ_PHONE = 100002;
    public static final int REQUEST_CODE_INSTALL_APK = 100003;
    public static final int REQUEST_CODE_WRITE_STORE = 100004;

    public interface IRequestResultListener {
        void onSuccess(int requestCode);

        void onFailed();
    }

    private GlobalRequestFactory() {
    }

    private static GlobalRequestFactory instance;

    public static GlobalRequestFactory getInstance() {
        if (instance == null) {
            instance = new GlobalRequestFactory();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(Activity context, int requestCode, IRequestResultListener listener, String... permissions) {
        // Below the runtime-permission level, permissions are granted at install, so success is
        // reported straight away and the listener is never stored.
        if (!PermissionUtils.isOverMarshmallow()) {
            if (listener != null){
                listener.onSuccess(requestCode);
            }
            return;
        }

        // Stored before the prompt so the forwarded result can find it later; when every
        // permission is already granted, this entry stays in the map.
        if (listener != null) {
            listeners.put(requestCode, listener);
        }

        List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(PermissionUtils.getActivity(context), permissions);
        if (deniedPermissions.size() > 0) {
            // Only the denied subset is requested: asking for two permissions when one is already
            // granted prompts for just the other.
            context.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        } else {
            if (listener != null)
                listener.onSuccess(requestCode);
        }
    }

    /**
     * Must be forwarded from the Activity's own callback. Success means every result was granted;
     * an empty result array counts as success. The listener is dropped once it fires.
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        boolean suc = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                suc = false;
                break;
            }
        }

        // Codes with no registered listener, such as requests the Activity made itself, are
        // ignored.
        if (listeners.containsKey(requestCode)) {
            IRequestResultListener lis = listeners.remove(requestCode);
            if (lis != null) {
                if (suc) {
                    lis.onSuccess(requestCode);
                } else {
                    lis.onFailed();
                }
            }
        }
    }
}
