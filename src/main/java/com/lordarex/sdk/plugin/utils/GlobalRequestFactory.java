/*
 * Runs Android runtime permission requests and sends each result to a listener keyed by request
 * code. requestPermission registers the listener and asks only for the permissions still denied.
 * The Activity must forward its onRequestPermissionsResult to this singleton, which removes the
 * listener and calls onSuccess or onFailed.
 */
package com.lordarex.sdk.plugin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lordarex.sdk.core.permission.utils.PermissionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalRequestFactory {
    public interface IRequestResultListener {
        void onSuccess(int requestCode);

        void onFailed();
    }

    public static final int REQUEST_CODE_READ_PHONE = 100002;
    public static final int REQUEST_CODE_WRITE_STORE = 100004;

    private static GlobalRequestFactory instance;

    /**
     * Holds one listener per request code; a new request with the same code replaces the earlier
     * listener.
     */
    private Map<Integer, IRequestResultListener> listeners = new HashMap<Integer, IRequestResultListener>();

    private GlobalRequestFactory() {

    }

    public static GlobalRequestFactory getInstance() {
        if (instance == null) {
            instance = new GlobalRequestFactory();
        }

        return instance;
    }

    /**
     * 确认相关dangerous权限
     *
     * @param context
     * @param requestCode
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(Activity context, int requestCode, final IRequestResultListener listener, String... permissions) {
        // When isOverMarshmallow() is false, no runtime request is made and the listener succeeds
        // at once without being stored.
        if (!PermissionUtils.isOverMarshmallow()) {
            if (listener != null) {
                listener.onSuccess(requestCode);
            }
            return;
        }

        // Stored before requesting so the result can find it. When nothing is denied it is still
        // stored, and it stays until a result with this code arrives or the code is reused.
        if (listener != null) {
            listeners.put(requestCode, listener);
        }

        List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(PermissionUtils.getActivity(context), permissions);
        if (deniedPermissions.size() > 0) {
            context.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
        else if (listener != null) {
            listener.onSuccess(requestCode);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Success needs every entry to be PERMISSION_GRANTED; an empty grantResults array leaves
        // suc true.
        boolean suc = true;

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                suc = false;
                break;
            }
        }

        // Codes with no stored listener are ignored; remove ensures a listener is called at most
        // once.
        if (listeners.containsKey(requestCode)) {
            IRequestResultListener lis = listeners.remove(requestCode);

            if (lis != null) {
                if (suc) {
                    lis.onSuccess(requestCode);
                }
                else {
                    lis.onFailed();
                }
            }
        }
    }
}
