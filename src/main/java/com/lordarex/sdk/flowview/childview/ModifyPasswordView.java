/*
 * Lets the logged-in user change their password from the floating window. init shows the current
 * username. Tapping modify trims the three entries, requires both new-password entries to be
 * non-empty and equal, shows progress and posts the old and new passwords with the token to the
 * MODIFY_PWD endpoint. On success the current SimpleUser gets the new password, which is also
 * written under SKEY_FAST_PASSWORD through StoreUtils, and the user is stored back in DataManager
 * before the three fields are cleared; any other status toasts the server's msg. Back and cancel
 * both push a new AccountView.
 */
package com.lordarex.sdk.flowview.childview;

import android.app.Activity;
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
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.flowview.BaseView;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPasswordView extends BaseView implements View.OnClickListener {

	private ImageView back_iv;
	private TextView txtCurrentAccount;
	private EditText editOldPassword;
	private EditText editNewPassword;
	private EditText editNewPassword2;
	private TextView txtModify;
	private TextView txtCancle;
	private FloatWindowViewService mContainer;
	
	public ModifyPasswordView(Activity activity,FloatWindowViewService containerView) {
		super(activity);
		this.mContainer = containerView;
		init();
	}

	private void init() {
		inflate(mActivity.getApplicationContext(), Utils.getIdentifier("x_"
				+ "modify_password_view", "layout"), this);
		back_iv = findViewById(Utils.getIdentifier("back_iv",
				"id"));
		txtCurrentAccount = findViewById(Utils.getIdentifier("txtCurrentAccount",
				"id"));
		editOldPassword = findViewById(Utils.getIdentifier("editOldPassword",
				"id"));
		editNewPassword2 = findViewById(Utils.getIdentifier("editNewPassword2",
				"id"));
		editNewPassword = findViewById(Utils.getIdentifier("editNewPassword",
				 "id"));
		txtModify = findViewById(Utils.getIdentifier("txtModify",
				"id"));
		txtCancle = findViewById(Utils.getIdentifier("txtCancle",
				"id"));
		
		back_iv.setOnClickListener(this);
		txtModify.setOnClickListener(this);
		txtCancle.setOnClickListener(this);
		SimpleUser simpleUser =  DataManager.getInstance().getCurrLoginedUser();
		// Shows the username, not the nickname; this text is never updated afterwards.
		txtCurrentAccount.setText(simpleUser.getUsername());
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == Utils.getIdentifier("back_iv", "id")) {
			mContainer.pushView(new AccountView(mActivity,mContainer));
			
		}else if (v.getId() == Utils.getIdentifier("txtModify", "id")) {
			// All three entries are trimmed, so leading and trailing spaces never reach the
			// server.
			String oldPassword = editOldPassword.getText().toString().trim();
			String newPwd = editNewPassword.getText().toString().trim();
			final String newPwd2 = editNewPassword2.getText().toString().trim();
			
			// Either new-password entry being empty, or only spaces, stops here before the
			// mismatch check.
			if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd2)) {
				Toast.makeText(mActivity, "请输入新密码", Toast.LENGTH_LONG).show();
				return;
			}
			// Example: "abc1" and "abc1 " both trim to "abc1" and pass; "abc1" and "abc2" stop
			// here with a mismatch toast.
			if (!newPwd.equals(newPwd2)) {
				Toast.makeText(mActivity, "两次输入的新密码不一致", Toast.LENGTH_LONG).show();
				return;
			}
			// Both entries are equal at this point, so taking the second gives the same value as
			// the first.
			final String newPassword = newPwd2;
			
			String token = DataManager.getInstance().getCurrLoginedUser().getToken();
			SdkManager.getInstance().showProgress(mActivity, true);
			// Progress shown here is hidden first thing in both callbacks below, including when
			// the reply fails to parse.
			modifyPwd(oldPassword, newPassword, token);
			
		} else if (v.getId() == Utils.getIdentifier("txtCancle", "id")) {
			mContainer.pushView(new AccountView(mActivity,mContainer));
			
		}
	}
	/**
	 * 修改密码
	 * @param oldPassword
	 * @param newPassword
	 * @param token
	 */
	private void modifyPwd(final String oldPassword, final String newPassword, final String token) {
		// The body carries the old and new passwords; the token goes to post as its own argument.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		Log.w(Constants.TAG, "modifyPwd");
		GUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				HttpClient.getInstance().post(
						Constants.getURL(Constants.MODIFY_PWD),token, params,
						new IHttpClientListener() {

							@Override
							public void onFail() {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										SdkManager.getInstance().hideProgress();
										Toast.makeText(mActivity,"网络异常", Toast.LENGTH_LONG).show();
									}
								});
								
							}

							@Override
							public void onSuccess(final String content) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										SdkManager.getInstance().hideProgress();
										try {
											Log.d(Constants.TAG, "json:" + content);
											JSONObject json = new JSONObject(content);
											// A missing status makes getInt throw; the catch logs
											// it and the user sees no message, with progress
											// already hidden.
											int ret = json.getInt("status");
											if (ret == ServerStateCode.SUCCESS) {
												Toast.makeText(mActivity,"修改成功", Toast.LENGTH_LONG).show();
												//仅保存更新密码的用户
												SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
												// The new password is set on the user object and
												// also stored under SKEY_FAST_PASSWORD before the
												// user is saved back, so both copies hold the same
												// value.
												simpleUser.setPassword(newPassword);
												StoreUtils.putString(mActivity, Constants.SKEY_FAST_PASSWORD, newPassword);
												// The user is set as current and then added to the
												// logged-in users so the stored entry carries the
												// new password.
												DataManager.getInstance().setCurrLoginedUser(simpleUser);
												//添加登录的用户
												DataManager.getInstance().addLoginedUser(mActivity, simpleUser, true);
												// Fields are cleared only on success; after a
												// failure the entries stay so the user can correct
												// them and retry.
												editNewPassword.setText("");
												editNewPassword2.setText("");
												editOldPassword.setText("");
											} else {
												// optString returns an empty string when msg is
												// absent, giving a blank log line and toast.
												String msg = json.optString("msg");
												Log.e(Constants.TAG, "modifyPwd failed reason:"+msg);
												Toast.makeText(mActivity,msg, Toast.LENGTH_LONG).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
											Log.e(Constants.TAG, "modifyPwd:", e);
										}
									}
								});
							}
						});
			}
		});
	}
}
