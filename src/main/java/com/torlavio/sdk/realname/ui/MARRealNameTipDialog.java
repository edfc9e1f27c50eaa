/*
 * Shows a modal alert with one button for real-name tips. The button's click goes to a View
 * listener attached after show(). That listener decides whether the dialog closes and then
 * forwards the click to an optional callback.
 */
package com.torlavio.sdk.realname.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.torlavio.sdk.utils.ResourceHelper;

/**
 * 实名认证(防沉迷)提示对话框, 不能用返回键或点外部关闭
 */
public class MARRealNameTipDialog {

    /**
     * canDismiss为false时按钮显示"退出游戏", 点击后对话框不关闭, 只通知listener
     */
    public static void showDialog(Activity context, String title, String content,
            final boolean canDismiss, final IRealNameTipClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(context,
                        canDismiss ? "R.string.mar_rn_tip_ok" : "R.string.mar_rn_tip_exit"), null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // getButton returns the button only once the dialog is shown. Replacing the button's own
        // click listener also bypasses AlertDialog's automatic dismiss, and that is what lets
        // canDismiss false keep the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canDismiss) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
    }

    /**
     * Called on each click of the positive button, after any dismiss.
     */
    public interface IRealNameTipClickListener {
        public void onClicked();
    }
}
