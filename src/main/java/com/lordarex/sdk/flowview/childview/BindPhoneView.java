/*
 * Binds a phone number to the logged-in account from the floating panel, in two network steps.
 * Tapping send-code validates the number, shows progress and posts it with the game app id. On
 * success the send-code label is disabled and a 60-second countdown shows the seconds left until
 * it is re-enabled. Tapping bind validates the number and code and posts both. On success it
 * updates the cached user, stores it, and replaces the page with a fresh AccountView. Each request
 * runs through GUtils.runInThread, and every callback hops back to the UI thread before touching
 * progress, toasts or views.
 */
package com.lordarex.sdk.flowview.childview;

import android.app.Activity;
import android.os.CountDownTimer;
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

// 绑定手机界面
public class BindPhoneView extends BaseView implements View.OnClickListener {

	private ImageView back_iv;
	private TextView txtCurrentAccount;
	private EditText editPhone;
	private TextView txtSendCode;
	private EditText editVeryCode;
	private TextView txtBindPhone;
	private TextView txtCancle;

	/**
	 * The panel that hosts this page; back, cancel and a successful bind each push a new
	 * AccountView onto it.
	 */
	private FloatWindowViewService mContainer;

	public BindPhoneView(Activity activity, FloatWindowViewService containerView) {

		super(activity);
		mContainer = containerView;
		init();
	}
	
    /**
     * Counts 60000 ms in 1000 ms steps. It is started only after a successful send-code response,
     * and cancelled when the view leaves the window.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        	// Integer division drops the fraction, so 45300 ms left shows "45s".
        	String time = (millisUntilFinished / 1000) + "";
        	txtSendCode.setText(time + "s");
        }

        @Override
        public void onFinish() {
        	// Re-enabling here undoes the disable done when the code was sent, so the user can ask
        	// again after the minute.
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

	private void init() {
		inflate(mActivity.getApplicationContext(), Utils.getIdentifier("x_bind_phone_view", "layout"), this);
		back_iv=findViewById(Utils.getIdentifier("back_iv", "id"));
		txtCurrentAccount = findViewById(Utils.getIdentifier("txtCurrentAccount", "id"));
		editPhone = findViewById(Utils.getIdentifier("editPhone", "id"));
		txtBindPhone = findViewById(Utils.getIdentifier("txtBindPhone", "id"));
		txtCancle = findViewById(Utils.getIdentifier("txtCancle", "id"));
		txtSendCode = findViewById(Utils.getIdentifier("txtSendCode", "id"));
		editVeryCode = findViewById(Utils.getIdentifier("editVeryCode", "id"));
		
		back_iv.setOnClickListener(this);
		txtBindPhone.setOnClickListener(this);
		txtCancle.setOnClickListener(this);
		txtSendCode.setOnClickListener(this);

        // 现设置基本信息
        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
        // Only the username is shown. The token used for both requests is read again from
        // DataManager at click time.
        txtCurrentAccount.setText(simpleUser.getUsername());

	}

	@Override
	public void onClick(View v) {
		// Back and cancel both push a new AccountView instead of returning to an earlier one, so
		// the account page is rebuilt from current data.
		if (v.getId() == Utils.getIdentifier("back_iv", "id")) {
			mContainer.pushView(new AccountView(mActivity, mContainer));

		} else if (v.getId() == Utils.getIdentifier("txtCancle", "id")) {
			// 显示账号管理
			mContainer.pushView(new AccountView(mActivity, mContainer));
			
		}else if (v.getId() == Utils.getIdentifier("txtSendCode", "id")) {
			//获取手机号，判断合法性
			String phone = editPhone.getText().toString().trim();
			// The trimmed number is checked for emptiness first, then by Utils.isMobile. Only a
			// number passing both starts a request, and each failure gives its own toast.
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(mActivity, "请输入手机号码",Toast.LENGTH_LONG).show();
			}else if(!Utils.isMobile(phone)){
				Toast.makeText(mActivity, "手机号码不正确",Toast.LENGTH_LONG).show();
			}else{
				//进入网络请求
                SdkManager.getInstance().showProgress(mActivity, true);

                // Progress is shown before the request is queued. Both callbacks of sendPhoneCode
                // hide it, on success and on network failure alike.
                String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
                String token = DataManager.getInstance().getCurrLoginedUser().getToken();

				sendPhoneCode(appID, phone, token);
			}

			
		} else if (v.getId() == Utils.getIdentifier("txtBindPhone", "id")) {
			//获取手机号，判断合法性
			String phone = editPhone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(mActivity, "请输入手机号码",Toast.LENGTH_LONG).show();
			}else if(!Utils.isMobile(phone)){
				Toast.makeText(mActivity, "手机号码不正确",Toast.LENGTH_LONG).show();
			}else{
				// The code is checked only after the number passes, so an empty number reports the
				// number before an empty code.
				String verifyCode = editVeryCode.getText().toString().trim();
				if(TextUtils.isEmpty(verifyCode)){
					Toast.makeText(mActivity, "请输入验证码",Toast.LENGTH_LONG).show();
				}else{
					// 绑定手机号网络请求
					String token = DataManager.getInstance().getCurrLoginedUser().getToken();

                    SdkManager.getInstance().showProgress(mActivity, true);

					bindPhone(phone, verifyCode, token);
				}
			}
		} 
	}

    /**
     * The body carries gameAppId and phone, and the token is handed to post separately. The post
     * call runs inside the Runnable given to GUtils.runInThread.
     */
    private void sendPhoneCode(String gameAppId, final String phone, final String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameAppId", gameAppId);
        params.put("phone", phone);

        Log.w(Constants.TAG, "sendPhoneCode: " + params);

        String url = Constants.getURL(Constants.SEND_USER_CODE);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(url, token, params, new IHttpClientListener() {
                    @Override
                    public void onSuccess(final String content) {
                        // The response arrives off the UI thread, so hiding progress, toasts and
                        // the label changes are posted to the activity's UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().hideProgress();
                                try {
                                    Log.d(Constants.TAG, "json:" + content);
                                    JSONObject json = new JSONObject(content);
                                    int result = json.getInt("status");
                                    // Only a status equal to ServerStateCode.SUCCESS counts as
                                    // sent. Any other status shows the server's msg field, which
                                    // optString turns into an empty text when absent. A missing
                                    // status or malformed JSON throws into the catch, which shows
                                    // a generic failure toast.
                                    if (result == ServerStateCode.SUCCESS) {

                                        Toast.makeText(mActivity, "获取验证码成功", Toast.LENGTH_LONG).show();
                                        // The label is disabled before the countdown starts, so
                                        // repeated taps cannot send another code until onFinish
                                        // enables it again.
                                        txtSendCode.setEnabled(false);
                                        downTimer.start();
                                    } else {
                                        String info = json.optString("msg");
                                        Log.e(Constants.TAG, "sendPhoneCode failed reason:" + info);
                                        Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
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
                        // A transport failure only hides progress and shows a network error toast;
                        // the send-code label stays enabled.
                        mActivity.runOnUiThread(new Runnable() {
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
     * The body carries the verification code and phone, and the token goes to post separately.
     * Only the phone is logged, not the code.
     */
    private void bindPhone(String phone, String verifyCode, final String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("verifyCode", verifyCode);
        params.put("phone", phone);

        Log.w(Constants.TAG, "bindPhone: phone=" + phone);

        String url = Constants.getURL(Constants.FUN_BINDPHONE);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(url, token, params, new IHttpClientListener() {
                    @Override
                    public void onSuccess(final String content) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().hideProgress();
                                try {
                                    Log.d(Constants.TAG, "json:" + content);
                                    JSONObject json = new JSONObject(content);
                                    int result = json.getInt("status");
                                    if (result == ServerStateCode.SUCCESS) {
                                        // 保存成功，数据写入本地
                                        Toast.makeText(mActivity, "绑定成功", Toast.LENGTH_LONG).show();
                                        // The phone is written into the current user object and
                                        // that object is set back as the current user. Because
                                        // onClick on the account page reads DataManager, it then
                                        // opens the change-phone page instead of this one.
                                        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
                                        simpleUser.setPhone(phone);
                                        // The type name is set to "normal" together with the phone
                                        // before the user is stored.
                                        simpleUser.setTypeName("normal");
                                        DataManager.getInstance().setCurrLoginedUser(simpleUser);
                                        // The updated user is also added to the stored logged-in
                                        // users with the flag true. After that a new AccountView
                                        // is pushed, whose init reads the updated user and shows
                                        // the bound number.
                                        DataManager.getInstance().addLoginedUser(mActivity, simpleUser, true);
                                        
                                        // 返回账号管理页面
                                        mContainer.pushView(new AccountView(mActivity, mContainer));
                                    } else {
                                        // On a non-success status the page stays open with the
                                        // entered values, and the server's msg text is shown.
                                        String info = json.optString("msg");
                                        Log.e(Constants.TAG, "bindPhone failed reason:" + info);
                                        Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(Constants.TAG, "bindPhone:", e);
                                    Toast.makeText(mActivity, "绑定失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        // A network failure leaves the page and the cached user unchanged and only
                        // hides progress and shows a toast.
                        mActivity.runOnUiThread(new Runnable() {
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
