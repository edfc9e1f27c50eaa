/*
 * Shows a modal tip with a title, a message and a single button. The static showDialog builds the
 * dialog, copies its arguments into the fields and only then calls doShow, so the layout and texts
 * are filled from values that are already set. When canDismiss is true the button shows the OK
 * string and closes the dialog before calling the listener. When it is false the button shows the
 * exit string and leaves the dialog open, and since back and outside taps are turned off, the
 * listener decides what happens next.
 */
package com.lordarex.sdk.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordarex.sdk.core.utils.ResourceUtils;

/**
 * 实名认证提示对话框.
 */
public class RealNameTipDialog {

    private Dialog dialog;

    private Activity context;

    private String title;

    private String content;

    private boolean canDismiss;

    private IRealNameTipClickListener clickListener;

    /**
     * Create a non-cancelable dialog with the given theme.
     */
    public RealNameTipDialog(Activity context, int resId) {
        this.context = context;
        // The theme id is passed in, and the back key and outside taps are disabled, so the dialog
        // ends only through the button path in doShow or through dismiss.
        dialog = new Dialog(context, resId);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void doShow() {
        dialog.show();

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view is set after show(), and the views are then looked up through the
        // window by resource name rather than from a layout built earlier.
        window.setContentView(ResourceUtils.getResourceID(context,
                "R.layout.x_rn_tip_layout"));

        Button btnOK = (Button) ResourceUtils.getViewByWindow(window, "R.id.x_rn_ok");

        // The button label depends on whether the tip may be closed: OK when it can be, exit when
        // it cannot.
        if (canDismiss) {
            btnOK.setText(ResourceUtils.getString(context, "R.string.x_rn_tip_ok"));
        } else {
            btnOK.setText(ResourceUtils.getString(context, "R.string.x_rn_tip_exit"));
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback. With canDismiss false the dialog stays on
                // screen while the listener runs.
                if (canDismiss) {
                    dismiss();
                }
                if (clickListener != null) {
                    clickListener.onClicked();
                }
            }
        });

        TextView txtContent = (TextView) ResourceUtils.getViewByWindow(window,
                "R.id.x_rn_tip_content");
        txtContent.setText(content);

        TextView txtTitle = (TextView) ResourceUtils.getViewByWindow(window,
                "R.id.x_rn_tip_title");
        txtTitle.setText(title);
    }

    public static void showDialog(Activity context, String title, String content,
            boolean canDismiss, IRealNameTipClickListener listener) {
        // The theme is resolved by name at each call, and a new dialog instance is made every
        // time.
        int resID = ResourceUtils.getResourceID(context, "R.style.x_confirm_dialog");
        RealNameTipDialog dialog = new RealNameTipDialog(context, resID);
        dialog.context = context;
        dialog.title = title;
        dialog.content = content;
        dialog.canDismiss = canDismiss;
        dialog.clickListener = listener;
        dialog.doShow();
    }

    public void dismiss() {
        if (dialog != null) {
            // Any exception from dismissing is printed and dropped, so callers of dismiss never
            // see it.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface IRealNameTipClickListener {
        public void onClicked();
    }
}
