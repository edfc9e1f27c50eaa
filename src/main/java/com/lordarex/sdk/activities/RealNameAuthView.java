/*
 * Real-name page, used when the login screen opens from pay or from auto-login. It submits the
 * name and ID number, and on success the activity finishes and, when it came from pay, tells the
 * pay plugin.
 */
package com.lordarex.sdk.activities;

import android.view.View;

import com.lordarex.sdk.listener.ISDKRealNameListener;
import com.lordarex.sdk.service.LoginManager;

/**
 * 实名认证页: name and ID number go to the server; cancelling is the back button.
 */
class RealNameAuthView extends BaseLoginView {

	RealNameAuthView(LoginActivity act) {
		super(act, LAYOUT_KEY.x_realname_auth, "x_realname_submit");
	}

	@Override
	void click(View v) {
		LoginManager.getInstance().realNameAuth(text("x_realname_name"), text("x_realname_idcard"), new ISDKRealNameListener() {
			@Override
			public void onSuccess(boolean verified, int age) {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						act.onRealNamed();
					}
				});
			}

			@Override
			public void onFailed() {
				// Failure only shows a tip, so the page stays open for a retry or the back button.
				act.tip(act.str("x_realname_failed"));
			}
		});
	}
}
