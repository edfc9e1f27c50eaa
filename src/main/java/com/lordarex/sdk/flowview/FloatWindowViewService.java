/*
 * Shows the same panel layout as a separate window added through WindowManager, instead of inside
 * the activity's view tree. It is used as a lazily created singleton. showFloatView always clears
 * any earlier window with doDestroy before building a new one. The new window is tied to the
 * activity through its decor view's window token and opens on a fresh AccountView page. Fields
 * hold the current window, its params and the cached child views, and all of them are shared
 * between createFloatView, pushView and doDestroy.
 */
package com.lordarex.sdk.flowview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.flowview.childview.AccountView;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.utils.Utils;

public class FloatWindowViewService implements View.OnClickListener {

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * return the same object.
     */
    private static FloatWindowViewService instance;
    private WindowManager wm;

    private RelativeLayout floatView;
    private WindowManager.LayoutParams layoutParams;

    private static final int ALPHA_NORMAL = 100;
    private static final int ALPHA_LIGHT = 255;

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

    private FloatWindowViewService() {
    }

    public static FloatWindowViewService getInstance() {
        if (instance == null) {
            instance = new FloatWindowViewService();
        }
        return instance;
    }

    /**
     * Destroying first means repeated calls never stack two windows. Any exception while building
     * or adding the window is printed and swallowed.
     */
    public void showFloatView(Activity context) {
        try {
            doDestroy();
            createFloatView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFloatView() {
        doDestroy();
    }

    /**
     * After showFloatView's doDestroy, floatView and layoutParams are both null, so each show
     * inflates a new view and adds a new window. The null guards matter only if this method runs
     * without a prior destroy.
     */
    private void createFloatView(Activity context) {
        Log.d(Constants.TAG, "createFloatWindowView called");
        mContext = context;
        if (floatView == null) {
            // The view is inflated with no parent, and its root is cast to RelativeLayout. The
            // layout's root element must therefore be a RelativeLayout.
            floatView = (RelativeLayout) View.inflate(context.getApplicationContext(),Utils.getIdentifier("x_float_content_view", "layout"), null);
        }
        layAll = floatView.findViewById(Utils.getIdentifier("layAll", "id"));
        layInSide2 = floatView.findViewById(Utils.getIdentifier("layInSide2", "id"));
        layHisRecheage = floatView.findViewById(Utils.getIdentifier("layHisRecheage", "id"));
        imgHisRecheage = floatView.findViewById(Utils.getIdentifier("imgHisRecheage", "id"));
        txtHisRecheage = floatView.findViewById(Utils.getIdentifier("txtHisRecheage", "id"));
        layAccount = floatView.findViewById(Utils.getIdentifier("layAccount", "id"));
        imgAccount = floatView.findViewById(Utils.getIdentifier("imgAccount", "id"));
        txtAccount = floatView.findViewById(Utils.getIdentifier("txtAccount", "id"));
        float_fragment = floatView.findViewById(Utils.getIdentifier("float_fragment", "id"));
        layAll.setOnClickListener(this);
        layInSide2.setOnClickListener(this);
        layHisRecheage.setOnClickListener(this);
        layAccount.setOnClickListener(this);

        // Runs after mContext and layInSide2 are set, because it reads both.
        initWidthAndHeight();

        // Every show starts on a new AccountView, which is given this service.
        pushView(new AccountView(mContext,this));
        if (layoutParams == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;
            //设置好悬浮窗的参数
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            // The attached-dialog window type uses the activity decor view's token. If the decor
            // view is not yet attached to a window, that token is null and addView rejects the
            // window.
            IBinder windowToken = context.getWindow().getDecorView().getWindowToken();
            layoutParams.token = windowToken;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            // The window sits just below the vertical middle, measured from the top-left because
            // of the gravity: a screen height of 1920 gives y = 961.
            layoutParams.y = screenHeight / 2 + 1;

            // In landscape the later assignment wins, so the width is the full screen width. The
            // height keeps the WindowManager.LayoutParams default of MATCH_PARENT, while the inner
            // panel is sized separately by initWidthAndHeight.
            if (Utils.isLandSpace(mContext)) {
                layoutParams.width = (int) (Utils.getScreenWidth(mContext) * 0.55);
                layoutParams.width = Utils.getScreenWidth(mContext);
            } else {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            floatView.setVisibility(View.VISIBLE);
            wm.addView(floatView, layoutParams);
        }
    }

    /**
     * Applies the same landscape sizing as FloatContainerView: the inner panel gets 55% of the
     * screen width, plus a notch margin when one is reported.
     */
    private void initWidthAndHeight(){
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
     * Relies on float_fragment set by createFloatView. It replaces the current page, and a null
     * page is ignored.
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
        // Tapping the outer area closes this window and hands over to XPlatform's float window.
        if(v.getId() == Utils.getIdentifier("layAll", "id")){
            FloatWindowViewService.getInstance().hideFloatView();
            XPlatform.getInstance().showFloatWindow();
        }else if(v.getId() == Utils.getIdentifier("layInSide2", "id")){

        }
    }

    /**
     * Removal failures are swallowed; references are cleared anyway so the next show starts from
     * scratch, and the hidden panel holds neither the activity nor its pages.
     */
    private void doDestroy() {
        // wm is only set while a window is being created, so before the first show nothing is
        // removed. removeViewImmediate removes the window synchronously rather than on a later
        // frame.
        if (wm != null && floatView != null) {
            try {
                wm.removeViewImmediate(floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        floatView = null;
        layoutParams = null;
        if (float_fragment != null) {
            float_fragment.removeAllViews();
        }
        mContext = null;
        wm = null;
    }

}
