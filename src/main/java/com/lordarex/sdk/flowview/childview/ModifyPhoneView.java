/*
 * Shows a page in the floating panel where the logged-in user replaces the bound phone number in
 * two steps: first request a verification code for the new number, then submit the old number, the
 * new number and the code. Both button paths in onClick repeat the same input checks before
 * sendPhoneCode or bindPhone posts to the server on a worker thread. Each reply is handed back to
 * the main looper, which hides the progress indicator, shows a Toast and updates views. A
 * successful code request disables the send button and starts the shared 60-second downTimer. A
 * successful bind updates the stored user and returns to AccountView.
 */
package com.lordarex.sdk.flowview.childview;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.ServerStateCode;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.flowview.BaseView;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPhoneView extends BaseView implements View.OnClickListener {

    private TextView txtCurrentAccount, txtModify, txtCancle, txtSendCode;

    private ImageView back_iv;

    private EditText editOldPhone, editNewPhone, editVeryCode;

    /**
     * Host panel. Every exit from this page is a pushView on it with a fresh AccountView.
     */
    private FloatWindowViewService mContainer;

    public ModifyPhoneView(Activity activity, FloatWindowViewService containerView) {
        super(activity);
        mContainer = containerView;
        init();
    }


    private void init() {
        // The layout and view ids are looked up by name at run time through Utils.getIdentifier,
        // so these names must match the resource names shipped with the SDK.
        inflate(mActivity.getApplicationContext(), Utils.getIdentifier("x_modify_phone_view", "layout"), this);
        back_iv = findViewById(Utils.getIdentifier("back_iv", "id"));
        txtCurrentAccount = findViewById(Utils.getIdentifier("txtCurrentAccount", "id"));
        editOldPhone = findViewById(Utils.getIdentifier("editOldPhone", "id"));
        editNewPhone = findViewById(Utils.getIdentifier("editNewPhone", "id"));
        txtModify = findViewById(Utils.getIdentifier("txtModify", "id"));
        txtCancle = findViewById(Utils.getIdentifier("txtCancle", "id"));
        txtSendCode = findViewById(Utils.getIdentifier("txtSendCode", "id"));
        editVeryCode = findViewById(Utils.getIdentifier("editVeryCode", "id"));

        back_iv.setOnClickListener(this);
        txtModify.setOnClickListener(this);
        txtCancle.setOnClickListener(this);
        txtSendCode.setOnClickListener(this);

        // Requires a logged-in user. The account label is filled from the current user once, when
        // the page is built, and is not refreshed afterwards.
        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
        txtCurrentAccount.setText(simpleUser.getUsername());
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared in order. Back and cancel lead to
        // the same result.
        if (v.getId() == Utils.getIdentifier("back_iv", "id")) {
            mContainer.pushView(new AccountView(mActivity, mContainer));
        } else if (v.getId() == Utils.getIdentifier("txtCancle", "id")) {
            mContainer.pushView(new AccountView(mActivity, mContainer));
        } else if (v.getId() == Utils.getIdentifier("txtSendCode", "id")) {
            // Both actions check in the same order: old number present and accepted by
            // Utils.isMobile, new number present and accepted, then the two numbers differ. The
            // first check that fails shows its Toast and returns without sending a request.
            String oldPhone = editOldPhone.getText().toString().trim();
            if (TextUtils.isEmpty(oldPhone)) {
                Toast.makeText(mActivity, "请输入原手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            if( !Utils.isMobile(oldPhone)) {
                Toast.makeText(mActivity, "原手机号码不正确", Toast.LENGTH_LONG).show();
                return;
            }
            String newPhone = editNewPhone.getText().toString().trim();
            if (TextUtils.isEmpty(newPhone)) {
                Toast.makeText(mActivity, "请输入新手机号码", Toast.LENGTH_LONG).show();
                return;
            }

            if( !Utils.isMobile(newPhone)) {
                Toast.makeText(mActivity, "新手机号码不正确", Toast.LENGTH_LONG).show();
                return;
            }

            // The comparison runs after trimming, so two inputs that differ only in surrounding
            // spaces count as the same number.
            if(oldPhone.equals(newPhone)) {
                Toast.makeText(mActivity, "两次输入的手机号不能一致", Toast.LENGTH_LONG).show();
                return;
            }
            // Only the new number goes into the code request. The old number is checked here
            // locally and is sent later with the bind request. Progress is shown before the
            // request and is hidden in every callback path.
            SdkManager.getInstance().showProgress(mActivity, true);
            String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
            String token = DataManager.getInstance().getCurrLoginedUser().getToken();
            sendPhoneCode(appID, newPhone, token);
        } else if (v.getId() == Utils.getIdentifier("txtModify", "id")) {
            String oldPhone = editOldPhone.getText().toString().trim();
            if (TextUtils.isEmpty(oldPhone)) {
                Toast.makeText(mActivity, "请输入原手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            if( !Utils.isMobile(oldPhone)) {
                Toast.makeText(mActivity, "原手机号码不正确", Toast.LENGTH_LONG).show();
                return;
            }
            String newPhone = editNewPhone.getText().toString().trim();
            if (TextUtils.isEmpty(newPhone)) {
                Toast.makeText(mActivity, "请输入新手机号码", Toast.LENGTH_LONG).show();
                return;
            }

            if( !Utils.isMobile(newPhone)) {
                Toast.makeText(mActivity, "新手机号码不正确", Toast.LENGTH_LONG).show();
                return;
            }

            if(oldPhone.equals(newPhone)) {
                Toast.makeText(mActivity, "两次输入的手机号不能一致", Toast.LENGTH_LONG).show();
                return;
            }

            // The code is only checked for presence here. Whether it is correct is left to the
            // server's reply.
            String veryCode = editVeryCode.getText().toString().trim();
            if (TextUtils.isEmpty(veryCode)) {
                Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }
            String token = DataManager.getInstance().getCurrLoginedUser().getToken();
            SdkManager.getInstance().showProgress(mActivity, true);
            bindPhone(oldPhone, newPhone, veryCode, token);
        }
    }



    /**
     * Shared by every code request: 60 000 ms in total, with one tick every 1000 ms. As a field
     * initializer it already exists when the constructor body calls init(). Each tick shows whole
     * seconds left by integer division, so 42 700 ms left shows "42s".
     */
    private CountDownTimer downTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time = (millisUntilFinished / 1000 ) + "";
            txtSendCode.setText(time+"s");
        }

        @Override
        public void onFinish() {
            // Re-enabling the button here is what allows a new code request. While it is disabled
            // the button receives no clicks, so the timer cannot be restarted mid-count.
            txtSendCode.setEnabled(true);
            txtSendCode.setText("获取验证码");
        }
    };

    /**
     * The page is left for good (back, cancel, a bind, the panel closed): its countdown stops with
     * it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        downTimer.cancel();
    }


    /**
     * Builds the form from the app id and the target phone, and passes the token to HttpClient
     * separately. The network call runs through GUtils.runInThread, so the click handler returns
     * at once.
     */
    private void sendPhoneCode(final String gameAppId, final String phone, final String token) {
        final Map<String, String> params = new HashMap<>();
        params.put("gameAppId", gameAppId);
        params.put("phone", phone);
        Log.w(Constants.TAG, "sendPhoneCode: " + params);
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.SEND_USER_CODE), token, params, new IHttpClientListener() {
                    @Override
                    public void onSuccess(final String content) {

                        // The HTTP callback may arrive off the main thread, so all Toast and view
                        // work is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().hideProgress();
                                try {
                                    Log.d(Constants.TAG, "json:" + content);
                                    JSONObject json = new JSONObject(content);
                                    // A missing or non-integer "status" throws and lands in the
                                    // catch block. Progress has already been hidden by then, and
                                    // the catch shows a failure Toast.
                                    int status = json.getInt("status");
                                    if(status == ServerStateCode.SUCCESS) {

                                        Toast.makeText(mActivity, "获取验证码成功", Toast.LENGTH_LONG).show();

                                        // The button is disabled first and the countdown started
                                        // second. onFinish later reverses both.
                                        txtSendCode.setEnabled(false);
                                        downTimer.start();

                                    } else  {
                                        // optString yields an empty string when "msg" is absent,
                                        // so the Toast may show no text.
                                        String msg = json.optString("msg");
                                        Log.e(Constants.TAG, "sendPhoneCode failed reason:" + msg);
                                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(Constants.TAG, "sendPhoneCode:", e);
                                    Toast.makeText(mActivity, "获取验证码失败", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        // On a transport failure the send button stays enabled, so the user can
                        // retry at once.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().hideProgress();
                                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * This sends the old phone, the new phone and the code. The server ties the binding to the
     * account through the token and checks the old phone against the one bound to it.
     */
    private void bindPhone(final String oldPhone, final String phone, final String verifyCode, final String token) {
        // The form carries the code, the new number under "phone" and the old number under
        // "oldPhone".
        final Map<String, String> params = new HashMap<>();
        params.put("verifyCode", verifyCode);
        params.put("phone", phone);
        params.put("oldPhone", oldPhone);
        // the verification code is kept out of the log
        Log.w(Constants.TAG, "bindPhone: " + phone);
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUN_BINDPHONE), token, params, new IHttpClientListener() {
                    @Override
                    public void onSuccess(final String content) {

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().hideProgress();
                                try {
                                    Log.d(Constants.TAG, "json:" + content);
                                    JSONObject json = new JSONObject(content);
                                    int status = json.getInt("status");
                                    if(status == ServerStateCode.SUCCESS) {
                                        Toast.makeText(mActivity, "绑定成功", Toast.LENGTH_LONG).show();
                                        // The cached user gets the new number, is set as current
                                        // again and is saved to the logged-in users list. All of
                                        // this happens before the page switches away.
                                        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
                                        simpleUser.setPhone(phone);
                                        DataManager.getInstance().setCurrLoginedUser(simpleUser);
                                        DataManager.getInstance().addLoginedUser(mActivity, simpleUser, true);
                                        // Leaving the page detaches this view, which cancels any
                                        // countdown still running.
                                        mContainer.pushView(new AccountView(mActivity, mContainer));
                                    } else  {
                                        // If the server rejects the request, the page and its
                                        // inputs stay as they are so the user can correct them and
                                        // submit again.
                                        String msg = json.optString("msg");
                                        Log.e(Constants.TAG, "sendPhoneCode failed reason:" + msg);
                                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(Constants.TAG, "sendPhoneCode:", e);
                                    Toast.makeText(mActivity, "绑定失败", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().hideProgress();
                                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });

            }
        });
    }

}
