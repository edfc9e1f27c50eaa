/*
 * Phone binding page, shown after a one-key register or when a saved binding is resumed. It sends
 * an SMS code and binds the phone, and binding or skipping reports the user as logged in. status()
 * saves the typed phone and code so that LoginActivity can rebuild this page, and the constructor
 * refills the fields from that bundle.
 */
package com.lordarex.sdk.activities;

import android.os.Bundle;
import android.view.View;

import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.service.LoginManager;

/**
 * 绑定手机页, offered after the one-key register: phone and SMS code; binding or skipping it logs
 * the user in.
 */
class PhoneBindView extends BaseLoginView {

	private SimpleUser user;

	PhoneBindView(LoginActivity act, SimpleUser user, Bundle status) {
		super(act, LAYOUT_KEY.x_bindphone_view, "x_sendcode", "x_bind_btn");
		this.user = user;
		// A null status means a fresh binding, and the fields stay empty.
		if (status != null) {
			setText("x_phone", status.getString(ActivityStatus.PHONE_NUM));
			setText("x_code", status.getString(ActivityStatus.PHONE_CODE));
		}
	}

	@Override
	void click(View v) {
		final String phone = text("x_phone");
		if (is(v, "x_sendcode")) {
			sendSms(phone);
		} else if (is(v, "x_bind_btn")) {
			LoginManager.getInstance().bindPhone(phone, text("x_code"), act.step("x_bind_failed", new Runnable() {
				@Override
				public void run() {
					// The phone is set on the user only after the server has accepted the binding.
					user.setPhone(phone);
					act.onLogined(user);
				}
			}));
		}
	}

	/** 跳过绑定 */
	@Override
	void back() {
		act.onLogined(user);
	}

	Bundle status() {
		Bundle b = new Bundle();
		// NEED_REGAIN makes LoginActivity log the fast account in again and reopen the binding.
		b.putBoolean(ActivityStatus.NEED_REGAIN, true);
		b.putString(ActivityStatus.PHONE_NUM, text("x_phone"));
		b.putString(ActivityStatus.PHONE_CODE, text("x_code"));
		return b;
	}
}
