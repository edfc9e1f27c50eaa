/*
 * Presents the exit prompt: an image that can open a link, a cancel button and an exit button. The
 * exit path also hides the SDK's floating view before notifying the listener. The prompt is an
 * inner AlertDialog created and shown in the constructor, so constructing the object already puts
 * it on screen, while the outer Dialog supplies the context and the overridden dismiss. showImage
 * loads the configured exit picture into the image view. dismiss releases the loader's bitmap
 * cache before closing the inner dialog.
 */
package com.lordarex.sdk.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.AsyncImageLoader;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.listener.ISDKExitListener;
import com.lordarex.sdk.service.SdkManager;

public class ExitDialog extends Dialog {


    private Activity context;

    private AlertDialog ad;
    private ISDKExitListener exitListener;

    public ExitDialog(final Activity ctx, int theme) {
        super(ctx, theme);
        // Kept so the image click can start a view intent from this activity.
        context = ctx;
        ad = new AlertDialog.Builder(ctx).create();
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // Shown before setContentView, because the window's content can only be replaced after the
        // AlertDialog has built it.
        ad.show();
        Window window = ad.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setContentView(ResourceUtils.getResourceID(ctx, "R.layout.x_exit_layout"));

        imgView = (ImageView) ResourceUtils.getViewByWindow(window, "R.id.x_exit_image");
        TextView btnCancel = (TextView) ResourceUtils.getViewByWindow(window, "R.id.x_exit_cancel");
        TextView btnExit = (TextView) ResourceUtils.getViewByWindow(window, "R.id.x_exit_ok");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridden dismiss below, so the image cache is released and the inner
                // dialog is closed before the listener runs.
                dismiss();
                if (exitListener != null) {
                    exitListener.onCancel();
                }
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The floating view is hidden only on exit, not on cancel.
                SdkManager.getInstance().hideFloatView();
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });

    }


    public void setExitListener(ISDKExitListener listener) {
        this.exitListener = listener;
    }

    private AsyncImageLoader imageLoader;

    private ImageView imgView;

    public void showImage() {
        try {


            if (SdkManager.getInstance().getSdkConfig() == null) {
                Log.d("show image failed. sdkConfig is null.");
                return;
            }

            // Created lazily, and created again after any dismiss, because dismiss clears it.
            if (imageLoader == null) {
                imageLoader = new AsyncImageLoader(getContext(), new Handler());
            }

            String imgUrl = SdkManager.getInstance().getSdkConfig().getExitImgUrl();
            final String goUrl = SdkManager.getInstance().getSdkConfig().getExitUrl();

            // With no image URL, the image view keeps its layout default and gets no click
            // handler.
            if (TextUtils.isEmpty(imgUrl)) {
                return;
            }
            // The loader is passed only the view, so the URL travels in the view's tag.
            imgView.setTag(imgUrl);
            imageLoader.loadBitmap(imgView);

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty exit URL leaves the image tappable but with no effect.
                    if (!TextUtils.isEmpty(goUrl)) {
                        Uri uri = Uri.parse(goUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                }
            });

        } catch (Exception e) {
            // Any failure here still leaves the prompt usable, just without the image.
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (imageLoader != null) {
            imageLoader.releaseBitmapCache();
            imageLoader = null;
        }

        // The outer Dialog's own dismiss is never called; only the inner dialog, which is the one
        // on screen, is closed.
        ad.dismiss();
    }
}
