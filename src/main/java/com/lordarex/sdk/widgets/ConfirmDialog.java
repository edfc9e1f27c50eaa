/*
 * Shows a modal confirmation on an AlertDialog with a custom layout: a message, an OK button and
 * an optional cancel button, with the choice reported to a listener. show() first checks shared
 * static state so that only one confirmation is up at a time, then opens the dialog and wires the
 * buttons. dismiss() clears that state. The listener is read only when a button is tapped, so it
 * may be set after show(), and autoClose decides whether a tap also closes the dialog.
 */
package com.lordarex.sdk.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.listener.IConfirmListener;

import java.lang.ref.WeakReference;

public class ConfirmDialog {

    /**
     * Static, so only one confirm dialog can be open across all instances; a second show while one
     * is up does nothing, unless the activity it was shown in is finishing or gone.
     */
    private static boolean showing;
    /**
     * Held weakly so this record does not keep the hosting activity alive; once that activity is
     * collected, the guard stops blocking.
     */
    private static WeakReference<Activity> showingIn = new WeakReference<>(null);
    private Activity context;

    private AlertDialog ad;
    private String content;
    private TextView confirmText;

    private IConfirmListener listener;

    public ConfirmDialog(Activity context, String content) {
        this.content = content;
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // A plain application window type, tied to the activity rather than shown as a system
        // overlay.
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

    }

    public void setListener(IConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        show(true, true);
    }

    public void show(final boolean cancelable, final boolean autoClose) {

        Activity openIn = showingIn.get();
        // A dialog still marked as showing in a finishing or destroyed activity does not block a
        // new one.
        if (showing && openIn != null && !openIn.isFinishing() && !openIn.isDestroyed()) {
            return;
        }
        showing = true;
        showingIn = new WeakReference<>(context);
        // Shown before the custom content is set, because the AlertDialog builds its window on
        // show and the layout then replaces that content.
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        // The cancelable argument controls only the cancel button's visibility; the dialog itself
        // never closes on back presses or outside taps.
        ad.setCancelable(false);
        Window window = ad.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(context, ResourceUtils.getResourceID(context, "R.layout.x_confirm_dialog"), null);
        window.setContentView(view);

        confirmText = (TextView) ResourceUtils.getViewByWindow(window, "R.id.x_confirm_content");
        confirmText.setText(content);

        Button btnCancel = (Button) ResourceUtils.getViewByWindow(window, "R.id.x_confirm_cancel");
        Button btnOk = (Button) ResourceUtils.getViewByWindow(window, "R.id.x_confirm_ok");


        if (cancelable) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With autoClose false, the dialog stays up after a tap, and the shared showing
                // flag stays set until dismiss is called.
                if (autoClose) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoClose) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        Log.d("show dialog");
    }

    public void dismiss() {
        Log.d("dismiss dialog");
        // Cleared before dismissing, so a later show works even if the dismissal throws.
        showing = false;
        try {
            ad.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
