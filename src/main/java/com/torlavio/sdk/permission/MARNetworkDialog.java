/*
 * Builds and shows a retry/exit alert whose texts are fetched via ResourceHelper with names such
 * as R.string.mar_network_tip.
 */
package com.torlavio.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torlavio.sdk.utils.ResourceHelper;

/**
 * 无网络提示框：重试 / 退出
 */
public class MARNetworkDialog {

    /**
     * With cancelable false, back presses and outside taps do not close the alert, leaving only
     * the two buttons, each of which also dismisses it as AlertDialog buttons do. The listener
     * must be non-null, since both button handlers call it directly.
     */
    public static void showDialog(Activity act, boolean cancelable, final INetworkListener listener) {
        new AlertDialog.Builder(act)
                .setMessage(ResourceHelper.getString(act, "R.string.mar_network_tip"))
                .setCancelable(cancelable)
                .setPositiveButton(ResourceHelper.getString(act, "R.string.mar_network_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.retry();
                    }
                })
                .setNegativeButton(ResourceHelper.getString(act, "R.string.mar_network_exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit();
                    }
                })
                .show();
    }
}
