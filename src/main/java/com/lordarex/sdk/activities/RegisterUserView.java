/*
 * Registers an account with a name and password, or moves on to the phone register page.
 */
package com.lordarex.sdk.activities;

import android.view.View;

import com.lordarex.sdk.constants.ServerStateCode;
import com.lordarex.sdk.service.LoginManager;

/**
 * 账号注册页: name and password; or on to the phone register.
 */
class RegisterUserView extends BaseLoginView {

	RegisterUserView(LoginActivity act) {
		super(act, LAYOUT_KEY.x_register_user_view, "x_register_btn", "x_register_phone");
	}

	@Override
	void click(View v) {
		if (is(v, "x_register_btn")) {
			// No SMS code is used for this way. Success reports REGISTER_USER and then the login,
			// through the activity's shared listener.
			LoginManager.getInstance().register(act, ServerStateCode.REGISTER_USER, text("x_register_username"), text("x_register_password"), null, act.loginListener(ServerStateCode.REGISTER_USER));
		} else if (is(v, "x_register_phone")) {
			act.show(new RegisterPhoneView(act));
		}
	}
}
