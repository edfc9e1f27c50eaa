/*
 * Provides a loading dialog whose layout, spinning image and message view are all resolved by
 * resource name. onCreate sets the layout and starts the frame animation. setMsg can therefore
 * only find its text view after the dialog has been created, and before that its null check skips
 * the text.
 */
package com.lordarex.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordarex.sdk.core.utils.ResourceUtils;

public class SimpleProgressDialog extends Dialog {

    private Context context;
    

    /**
     * The default theme is looked up by name. The second constructor takes a theme id directly.
     */
    public SimpleProgressDialog(Context context) {
        super(context, ResourceUtils.getResourceID(context,
                "R.style.X_AlertDialog_Exit"));
        this.context = context;
    }

    public SimpleProgressDialog(Context context,int style) {
        super(context,style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getResourceID(context,
                "R.layout.x_progress_dialog"));
        int resID = ResourceUtils.getResourceID(context,
                "R.id.x_loadingimage");
        ImageView imageView = findViewById(resID);
        int animID = ResourceUtils.getResourceID(context,
                "R.anim.x_progress_round");
        imageView.setImageResource(animID);
        // The cast requires the named anim resource to be an animation list, and start() is what
        // makes its frames run.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getDrawable();
        animationDrawable.start();
    }

    public void setMsg(String msg) {
        
        // The view is looked up again on every call rather than kept in a field.
        TextView txt = findViewById(ResourceUtils.getResourceID(context,
                "R.id.x_loadingmsg"));
        if (txt != null) {
            txt.setText(msg);
        }
    }
}
