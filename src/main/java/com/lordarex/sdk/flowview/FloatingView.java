/*
 * Process-wide singleton that places a FloatContainerView inside an activity's content
 * FrameLayout. attach(activity) and add(activity) post their work to the UI thread and can run in
 * either order. If attach runs first, it only records the container, and add then builds the view
 * and adds it there. If add runs first, the view is built but not added, and a later attach moves
 * it into the container. remove and detach undo these steps, and isVisable records whether add or
 * remove last changed the shown state.
 */
package com.lordarex.sdk.flowview;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.lordarex.sdk.constants.Constants;

public class FloatingView {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile FloatingView mInstance;
    private FloatContainerView floatContainerView;
    private FrameLayout mContainer;
    private Activity mActivity;
    private boolean isVisable;

    private FloatingView() {
    }

    public static FloatingView getInstance() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    /**
     * The view is only taken out of its container when it is attached to a window and a container
     * is known. The reference is dropped either way, so the next add builds a fresh view.
     */
    public FloatingView remove() {
        if (floatContainerView == null) return this;
        if (ViewCompat.isAttachedToWindow(floatContainerView) && mContainer != null) {
            floatContainerView.onRemove();
            mContainer.removeView(floatContainerView);
            setVisable(false);
        }
        floatContainerView = null;
        return this;
    }

    public boolean isVisable() {
        return isVisable;
    }

    public void setVisable(boolean visable) {
        isVisable = visable;
    }

    /**
     * Returns before the view exists. The visible flag is set after ensureMiniPlayer even when no
     * container was bound and nothing was added.
     */
    public FloatingView add(final Activity activity) {
        this.mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensureMiniPlayer(activity);
                setVisable(true);
            }
        });
        return this;
    }

    private void ensureMiniPlayer(Activity context) {
        synchronized (this) {
            // An existing view makes this a no-op, so repeated add calls keep one view until
            // remove clears it.
            if (floatContainerView != null) return;
            floatContainerView = new FloatContainerView(context);
            floatContainerView.setLayoutParams(getParams());
            if (mContainer == null) {
                Log.i(Constants.TAG, "mContainer是空的");
                return;
            }
            mContainer.addView(floatContainerView);
            Log.i(Constants.TAG, "显示成功");
        }
    }

    /**
     * 绑定Activity，Dialog，Fragment所包含的根view
     *
     * @param activity
     * @return
     */
    public FloatingView attach(final Activity activity) {
        this.mActivity = activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                attach(getActivityRoot(activity));
            }
        });
        return this;
    }

    /**
     * 绑定自定义的ViewGroup容器
     *
     * @param container FrameLayout容器
     */
    public FloatingView attach(FrameLayout container) {
        if (container == null) Log.i(Constants.TAG, "container为空");
        if (floatContainerView == null) Log.i(Constants.TAG, "floatContainerView为空");
        if (container == null || floatContainerView == null) {
            mContainer = container;
            return this;
        }
        //防止重复绑定相同View
        if (floatContainerView.getParent() == container) {
            return this;
        }
        if (mContainer != null && floatContainerView.getParent() == mContainer) {
            mContainer.removeView(floatContainerView);
        }

        mContainer = container;
        container.addView(floatContainerView);
        Log.i(Constants.TAG, "container addView成功");
        return this;
    }

    /**
     * 解除Activity，Dialog，Fragment所包含的根view的绑定
     *
     * @param activity
     * @return
     */
    public FloatingView detach(final Activity activity) {
        // Unlike attach(activity), this runs on the calling thread, so it must be called on the UI
        // thread.
        detach(getActivityRoot(activity));
        return this;
    }

    /**
     * 解除自定义的ViewGroup容器的绑定
     *
     * @param container FrameLayout容器
     */
    public FloatingView detach(FrameLayout container) {
        if (floatContainerView != null && container != null && ViewCompat.isAttachedToWindow(floatContainerView)) {
            container.removeView(floatContainerView);
        }
        // The binding is cleared only when the given container is the recorded one, so detaching a
        // different container keeps the current binding.
        if (mContainer == container) {
            mContainer = null;
        }
        return this;
    }

    public FloatContainerView getView() {
        return floatContainerView;
    }

    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        if (floatContainerView != null) {
            floatContainerView.setLayoutParams(params);
        }
        return this;
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return params;
    }

    /**
     * 获取Activity，Dialog的根视图
     *
     * @param activity 上下文
     */
    private FrameLayout getActivityRoot(Activity activity) {
        // Returns null for a null activity or any failure. attach(FrameLayout) treats that as
        // clearing the container.
        if (activity == null) return null;
        try {
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
