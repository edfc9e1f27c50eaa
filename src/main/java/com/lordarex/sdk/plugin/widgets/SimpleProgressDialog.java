/*
 * Shows a modal loading dialog that plays a frame animation next to an optional message. The
 * layout, style and animation are all looked up by name through ResourceUtils. One constructor
 * applies the named default style; the other takes an explicit theme.
 */
package com.lordarex.sdk.plugin.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordarex.sdk.core.utils.ResourceUtils;

public class SimpleProgressDialog extends Dialog {
    private Context context;

    public SimpleProgressDialog(Context context) {
        super(context, ResourceUtils.getResourceID(context, "R.style.x_p_AlertDialog_Exit"));
        this.context = context;
    }

    public SimpleProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops touches outside the dialog from closing it; back-key cancel keeps the Dialog
        // default.
        setCanceledOnTouchOutside(false);

        this.setContentView(ResourceUtils.getResourceID(context, "R.layout.x_p_progress_dialog"));

        int resID = ResourceUtils.getResourceID(context, "R.id.x_p_loadingimage");

        final ImageView imageView = this.findViewById(resID);

        int animID = ResourceUtils.getResourceID(context, "R.anim.x_p_pay_progress_round");

        imageView.setImageResource(animID);

        // The cast requires the named anim resource to be a frame animation. It does not play
        // until start is called.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();

        animationDrawable.start();
    }

    /**
     * The message view exists only once onCreate has set the layout, so a call before the dialog
     * is shown finds no view and is ignored.
     */
    public void setMsg(String msg) {
        TextView txt=findViewById(ResourceUtils.getResourceID(context,"R.id.x_p_loadingmsg"));

        if (txt!=null) {
            txt.setText(msg);
        }
    }
}
