/*
 * Registers by phone: it sends an SMS code to the typed number, then registers with the phone and
 * code and no password.
 */
package com.lordarex.sdk.activities;

import android.view.View;

import com.lordarex.sdk.constants.ServerStateCode;
import com.lordarex.sdk.service.LoginManager;

/**
 * 手机注册页: phone and the SMS code sent to it.
 */
class RegisterPhoneView extends BaseLoginView {

	RegisterPhoneView(LoginActivity act) {
		super(act, LAYOUT_KEY.x_register_phone_view, "x_sendcode", "x_register_btn");
	}

	@Override
	void click(View v) {
		if (is(v, "x_sendcode")) {
			sendSms(text("x_phone"));
		} else if (is(v, "x_register_btn")) {
			// Passing the register way to loginListener makes success report the register before
			// the login.
			LoginManager.getInstance().register(act, ServerStateCode.REGISTER_PHONE, text("x_phone"), null, text("x_code"), act.loginListener(ServerStateCode.REGISTER_PHONE));
		}
	}
}
