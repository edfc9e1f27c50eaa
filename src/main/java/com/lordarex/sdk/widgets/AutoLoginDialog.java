/*
 * Shows a non-cancelable banner at the top of the screen naming the saved user. Two seconds later
 * it closes and logs in with that user's stored id and token. Tapping the change-account link
 * during that window sets the canceled flag, so the delayed step does nothing, and hands control
 * to the change-account listener. The two volatile flags are shared by the click handler, the
 * delayed runnable and the login callbacks, and those callbacks post their screen work to the UI
 * thread. A failed login sends the user to the change-account listener or the login activity. A
 * successful one goes to the SDK manager and may reopen the login activity for real-name checks.
 */
package com.lordarex.sdk.widgets;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.service.LoginManager;
import com.lordarex.sdk.service.SdkManager;

public class AutoLoginDialog extends DialogFragment {

    public interface ChangeAccountListener {
        void onChangeAccount();
    }

    /**
     * Must be set before the view is built; when it is null, no login is attempted.
     */
    private SimpleUser user;

    public void setUser(SimpleUser user) {
        this.user = user;
    }

    /**
     * Set once the login step begins or the user switches account; the delayed runnable and the
     * change link both check it, so neither path runs after the other has started.
     */
    private volatile boolean canceld;
    /**
     * Lets late login callbacks see that the user already chose another account, so they do
     * nothing.
     */
    private volatile boolean isChangeClicked;

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchEvent(ev);
    }

    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not cancelable, so back presses and outside taps do not close it; only the delayed step
        // or the change link do.
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 手机横屏不能显示整个弹窗解决办法
        if (SdkManager.getInstance().isLandscape()) {
            DisplayMetrics dm = new DisplayMetrics(); //取得窗口属性
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 窗口的宽度(setLayout里可以传绝对数,TypedValue.COMPLEX_UNIT_PX像素px,)
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.6f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A window feature must be requested before content is added, which is why this comes
        // first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.TOP);
        // Together with the transparent background and top gravity, this 20-pixel padding makes
        // the full-width banner float just inside the top edge.
        getDialog().getWindow().getDecorView().setPadding(20, 20, 20, 20);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);

        View view = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.x_autologin_view"), container);

        TextView usernameText = view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_autologin_username"));
        if (user != null) {
            usernameText.setText(user.getUsername());
        }
        TextView changeUserText = view.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_autologin_changeuser"));
        changeUserText.setEnabled(true);

        changeUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the login call has started, the link no longer interrupts it.
                if (canceld) {
                    Log.d("xsdk auto login ignore switch account click. canceled now");
                    return;
                }
                AutoLoginDialog.this.dismiss();
                if (changeAccountListener != null) {
                    // Setting canceld makes the pending two-second runnable return without
                    // dismissing or logging in.
                    AutoLoginDialog.this.canceld = true;
                    isChangeClicked = true;
                    changeAccountListener.onChangeAccount();
                }
            }
        });

        // Reset on each view build so a click from a previous showing does not suppress this
        // login's callbacks.
        isChangeClicked = false;
        // Starts the two-second countdown as soon as the view exists.
        reqLogin();

        getDialog().getWindow().setWindowAnimations(
                ResourceUtils.getResourceID(getActivity(), "R.style.x_autologin_dialog_anim"));
        return view;
    }


    private ChangeAccountListener changeAccountListener;

    public void setChangeAccountListener(ChangeAccountListener listener) {
        this.changeAccountListener = listener;
    }


    private void reqLogin() {
        // With no user there is nothing to log in with; canceld is set so the posted runnable
        // returns as soon as it fires.
        if (user == null) {
            canceld = true;
            this.dismissDialog(null);
            return;
        }
        this.dismissDialog(new DismissCallback() {
            @Override
            public void onDismiss() {
                try {
                    // Marked canceled before the login call, so any change-account tap from here
                    // on is ignored.
                    canceld = true;
                    LoginManager.getInstance().loginWithToken(user.getId(), user.getToken(), new ILoginListener() {
                        @Override
                        public void onFailed(int code, String msg) {
                            Log.d("xsdk auto login failed. code:" + code + ";msg:" + msg);
                            // Screen work is posted to the UI thread, and the change-clicked flag
                            // is checked again there, when the work actually runs.
                            ResourceUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isChangeClicked) {
                                        Log.d("auto login failed. just ignored because change account clicked ");
                                        return;
                                    }
                                    ResourceUtils.showTip(SdkManager.getInstance().getActivity(), "R.string.x_auto_login_failed");
                                    if (changeAccountListener != null) {
                                        changeAccountListener.onChangeAccount();
                                    } else {
                                        // With no change-account listener, the full login screen
                                        // is opened instead.
                                        SdkManager.getInstance().getActivity().startActivity(new Intent(SdkManager.getInstance().getActivity(), LoginActivity.class));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final SimpleUser simpleUser) {
                            ResourceUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (isChangeClicked) {
                                            Log.d("auto login failed. just ignored because change account clicked ");
                                            return;
                                        }
                                        simpleUser.setTypeName("normal");
                                        SdkManager.getInstance().loginSucCallBack(simpleUser);
                                        // 检查实名认证逻辑
                                        if (!SdkManager.getInstance().isRealnameAuth() && SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin()) {
                                            Intent it = new Intent(SdkManager.getInstance().getActivity(), LoginActivity.class);
                                            it.putExtra("fromAutoLogin", true);
                                            SdkManager.getInstance().getActivity().startActivity(it);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * new Handler() binds to the calling thread's looper, so this needs a thread with a Looper, as
     * onCreateView's main thread has. The canceled flag is read when the runnable fires, not when
     * it is posted.
     */
    private void dismissDialog(final DismissCallback callback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canceld) {
                    return;
                }
                // The state-loss variant avoids an exception if the activity saved its state
                // during the two seconds.
                AutoLoginDialog.this.dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        }, 2000);
    }
}
