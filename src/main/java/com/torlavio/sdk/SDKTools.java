/*
 * Static Android helpers: a connectivity check, and a progress dialog that the caller shows and
 * later hides with the returned handle.
 */
package com.torlavio.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SDKTools {

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    public static ProgressDialog showProgressTip(Context ctx, String msg) {
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setMessage(msg);
        // Not cancelable, so back presses do not close it; it stays until hideProgressTip or
        // dismiss is called on the returned dialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
