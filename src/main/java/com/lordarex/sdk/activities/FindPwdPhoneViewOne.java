package com.lordarex.sdk.activities;

import android.view.View;

import com.lordarex.sdk.service.LoginManager;

/**
 * 找回密码第一步: the phone, which must belong to an account, and the SMS code sent to it.
 */
class FindPwdPhoneViewOne extends BaseLoginView {

	FindPwdPhoneViewOne(LoginActivity act) {
		super(act, LAYOUT_KEY.x_findpwd_phone_viewone, "x_sendcode", "x_next");
	}

	@Override
	void click(View v) {
		final String phone = text("x_phone");
		if (is(v, "x_sendcode")) {
			// Only a phone that registerVerify accepts is sent a code. Otherwise the
			// "x_phone_unknown" tip shows.
			LoginManager.getInstance().registerVerify(phone, act.step("x_phone_unknown", new Runnable() {
				@Override
				public void run() {
					sendSms(phone);
				}
			}));
		} else if (is(v, "x_next")) {
			// The code is not checked here. It is carried on and sent with the new password.
			act.show(new FindPwdPhoneViewTwo(act, phone, text("x_code")));
		}
	}
}
