/*
 * Second step of password recovery: sends the phone and code from step one with the new password.
 * On success it returns to the login page with the phone filled in as the user name.
 */
package com.lordarex.sdk.activities;

import android.view.View;

import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.service.LoginManager;

/**
 * 找回密码第二步: the new password; then back to the login page with the phone as name.
 */
class FindPwdPhoneViewTwo extends BaseLoginView {

	/**
	 * Both values are the first step's fields as they were typed there.
	 */
	private String phone, code;

	FindPwdPhoneViewTwo(LoginActivity act, String phone, String code) {
		super(act, LAYOUT_KEY.x_findpwd_phone_viewtwo, "x_findpwd_submit");
		this.phone = phone;
		this.code = code;
	}

	@Override
	void click(View v) {
		LoginManager.getInstance().forgetPwd(phone, text("x_password"), code, new ILoginListener() {
			@Override
			public void onSuccess(SimpleUser user) {
				act.tip(act.str("x_findpwd_suc"));
				// The page change is posted to the UI thread, as LoginActivity's own listeners do.
				// backTo pops pages until the login page is on top.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						act.backTo(LAYOUT_KEY.x_login_view).setText("x_login_username", phone);
					}
				});
			}

			@Override
			public void onFailed(int errorCode, String info) {
				act.tip(info);
			}
		});
	}
}
