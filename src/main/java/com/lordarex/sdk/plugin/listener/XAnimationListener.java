/*
 * Blocks touch while an animation runs by reporting false to touchListener when the animation
 * starts and true when it ends; repeats change nothing. touchListener is a public field that may
 * be null, and then the change is only stored in touchable.
 */
package com.lordarex.sdk.plugin.listener;

import android.view.animation.Animation;

public class XAnimationListener implements Animation.AnimationListener {
    private boolean touchable;
    public ISDKTouchListener touchListener;

    @Override
    public void onAnimationStart(Animation animation) {
        touchable=false;
        if (touchListener!=null){
            touchListener.onTouchable(touchable);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        touchable=true;
        if (touchListener!=null){
            touchListener.onTouchable(touchable);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
