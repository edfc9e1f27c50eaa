/*
 * Abstract FrameLayout base for the pages shown inside the floating panel. It keeps the hosting
 * Activity for subclasses and offers a remove hook that does nothing by default.
 */
package com.lordarex.sdk.flowview;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseView extends FrameLayout {

    protected Activity mActivity;

    public BaseView(Activity context){
        this(context,null);
    }

    public BaseView(Activity context, @Nullable AttributeSet attrs){
        this(context,attrs,0);
    }

    public BaseView(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = context;
    }

    private Dialog progressTipsDialog;

    public void remove(){};


    /**
     * Tears down the in-activity floating container through the FloatingView singleton. Any
     * exception is printed and swallowed so the caller carries on.
     */
    protected void removeAllFrameViews() {
        try{
            FloatingView.getInstance().remove();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
