/*
 * Lets the logged-in user change their nickname from the floating window. init shows the current
 * nickname taken from DataManager's logged-in user. Tapping modify trims the entry, rejects an
 * empty one with a toast, shows a progress indicator and posts the new name with the token to the
 * UPDATE_USER endpoint. On a success status the same SimpleUser object is updated, stored back as
 * the current user and added to the logged-in users, and the screen shows the new name; any other
 * status toasts the server's msg. Back and cancel both push a new AccountView onto the shared
 * container.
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
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.flowview.BaseView;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyNickNameView extends BaseView implements View.OnClickListener {

	private ImageView back_iv;
	private TextView txtCurrentNickName;
	private EditText editNickName;
	private TextView txtModify;
	private TextView txtCancle;
	private FloatWindowViewService mContainer;
	
	public ModifyNickNameView(Activity activity,FloatWindowViewService containerView) {
		super(activity);
		this.mContainer = containerView;
		init();
	}

	private void init() {
		inflate(mActivity.getApplicationContext(), Utils.getIdentifier("x_"
				+ "modify_nickname_view", "layout"), this);
		back_iv = findViewById(Utils.getIdentifier("back_iv",
				"id"));
		txtCurrentNickName = findViewById(Utils.getIdentifier("txtCurrentNickName",
				"id"));
		editNickName = findViewById(Utils.getIdentifier("editNickName",
				"id"));
		txtModify = findViewById(Utils.getIdentifier("txtModify",
				"id"));
		txtCancle = findViewById(Utils.getIdentifier("txtCancle",
				"id"));
		
		back_iv.setOnClickListener(this);
		txtModify.setOnClickListener(this);
		txtCancle.setOnClickListener(this);
		SimpleUser simpleUser =  DataManager.getInstance().getCurrLoginedUser();
		// Set once at construction; after a successful change the success handler updates this
		// text itself.
		txtCurrentNickName.setText(simpleUser.getNickName());
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == Utils.getIdentifier("back_iv", "id")) {
			mContainer.pushView(new AccountView(mActivity,mContainer));
		}else if (v.getId() == Utils.getIdentifier("txtModify", "id")) {
			// Trimmed first, so an entry of only spaces counts as empty and is rejected below.
			String strNickName = editNickName.getText().toString().trim();
			if (TextUtils.isEmpty(strNickName)) {
				Toast.makeText(mActivity, "请输入昵称", Toast.LENGTH_LONG).show();
				return;
			}			
			String token = DataManager.getInstance().getCurrLoginedUser().getToken();
			// Both callbacks call hideProgress before anything else, so this indicator is
			// dismissed once either callback runs, even when parsing the reply throws.
			SdkManager.getInstance().showProgress(mActivity, true);
			modifyNickname(strNickName, token);
			
		} else if (v.getId() == Utils.getIdentifier("txtCancle", "id")) {
			// Cancel navigates exactly like the back button.
			mContainer.pushView(new AccountView(mActivity,mContainer));
			
		}
	}
	/**
	 * 修改昵称
	 * @param nickName
	 * @param token
	 */
	private void modifyNickname(final String nickName, final String token) {
		// The token travels twice, in params under Authorization and as the separate token
		// argument to post.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("nickName", nickName);
		params.put("Authorization", token);
		Log.w(Constants.TAG, "modifyNickName: "+nickName);
		GUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				HttpClient.getInstance().post(
						Constants.getURL(Constants.UPDATE_USER),token, params,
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
											// getInt throws when status is absent, which lands in
											// the catch: the progress is already hidden but no
											// toast is shown.
											int ret = json.getInt("status");
											if (ret == ServerStateCode.SUCCESS) {
												Toast.makeText(mActivity,"修改成功", Toast.LENGTH_LONG).show();
												// The cached user object is changed in place, then
												// set back as current and passed to addLoginedUser
												// so the stored list carries the new nickname as
												// well.
												SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
												simpleUser.setNickName(nickName);
												txtCurrentNickName.setText(nickName);
												// Clearing the input means a second tap without new
												// text stops at the empty check instead of resending
												// the same name.
												editNickName.setText("");
												DataManager.getInstance().setCurrLoginedUser(simpleUser);
												//添加登录的用户
												DataManager.getInstance().addLoginedUser(mActivity, simpleUser, true);
											} else {
												// optString returns an empty string when msg is
												// missing, so the logged reason and the toast can be
												// blank.
												String msg = json.optString("msg");
												Log.e(Constants.TAG, "modifyNickName failed reason:"+msg);
												Toast.makeText(mActivity,msg, Toast.LENGTH_LONG).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
											Log.e(Constants.TAG, "modifyNickName:", e);
										}
									}
								});
							}
						});
			}
		});
	}
}
