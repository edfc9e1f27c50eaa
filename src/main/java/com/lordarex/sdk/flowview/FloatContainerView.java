/*
 * In-activity form of the floating panel. It inflates a layout, looked up by name at runtime, into
 * itself, then caches the child views and wires their click listeners. In landscape it also
 * resizes the inner panel. FloatingView creates it and adds it to an activity's content frame.
 * BaseView pages are swapped one at a time into float_fragment through pushView. Tapping the outer
 * area removes the whole container and asks XPlatform to show its float window instead.
 */
package com.lordarex.sdk.flowview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.utils.Utils;

public class FloatContainerView extends FrameLayout implements View.OnClickListener {

    private Activity mContext;

    private RelativeLayout layAll;
    private LinearLayout layInSide2;
    private LinearLayout layHisRecheage;
    private ImageView imgHisRecheage;
    private TextView txtHisRecheage;
    private LinearLayout layAccount;
    private ImageView imgAccount;
    private TextView txtAccount;
    private FrameLayout float_fragment;

    public FloatContainerView(@NonNull Activity context) {
        this(context, null);
    }

    public FloatContainerView(@NonNull Activity context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatContainerView(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init(){
        // Resource ids are resolved by name, so every name here must exist in the inflated layout.
        // A missing one leaves a null field, and the setOnClickListener calls below would throw on
        // it.
        inflate(mContext.getApplicationContext(), Utils.getIdentifier("x_float_content_view", "layout"), this);
        layAll = findViewById(Utils.getIdentifier("layAll", "id"));
        layInSide2 = findViewById(Utils.getIdentifier("layInSide2", "id"));
        layHisRecheage = findViewById(Utils.getIdentifier("layHisRecheage", "id"));
        imgHisRecheage = findViewById(Utils.getIdentifier("imgHisRecheage", "id"));
        txtHisRecheage = findViewById(Utils.getIdentifier("txtHisRecheage", "id"));
        layAccount = findViewById(Utils.getIdentifier("layAccount", "id"));
        imgAccount = findViewById(Utils.getIdentifier("imgAccount", "id"));
        txtAccount = findViewById(Utils.getIdentifier("txtAccount", "id"));
        float_fragment = findViewById(Utils.getIdentifier("float_fragment", "id"));
        layAll.setOnClickListener(this);
        layInSide2.setOnClickListener(this);
        layHisRecheage.setOnClickListener(this);
        layAccount.setOnClickListener(this);
        initWidthAndHeight();
    }
    private void initWidthAndHeight(){
        // Only landscape is adjusted. For example, a screen width of 2000 gives an inner panel
        // 1100 wide, and its height is set to the value Utils.getScreenWidth returns. When a notch
        // is reported, the left margin is set to the notch rect height.
        if(Utils.isLandSpace(mContext)){
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layInSide2.getLayoutParams();
            if (SdkManager.getInstance().isHasNotch()) {
                params2.leftMargin = SdkManager.getInstance().getmRectHeight();
            }
            params2.height = Utils.getScreenWidth(mContext);
            params2.width = (int) (Utils.getScreenWidth(mContext)*0.55);
            layInSide2.setLayoutParams(params2);
        }
    }

    /**
     * Shows exactly one page: the previous page is removed before the new one is added. A null
     * page is ignored and leaves the current page in place.
     */
    public void pushView(BaseView baseFloatView){
        if(baseFloatView == null){
            return;
        }
        float_fragment.removeAllViews();
        float_fragment.addView(baseFloatView);
    }

    public void onRemove(){}

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click. For layAll, FloatingView first detaches this
        // container and drops its reference, and only then is the float window requested.
        if(v.getId() == Utils.getIdentifier("layAll", "id")){
            FloatingView.getInstance().remove();
            XPlatform.getInstance().showFloatWindow();
        }else if(v.getId() == Utils.getIdentifier("layInSide2", "id")){

        }
    }
}
