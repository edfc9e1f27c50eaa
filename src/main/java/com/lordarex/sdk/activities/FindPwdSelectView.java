/*
 * Lets the user pick a recovery route, either the phone steps or the help page; each is pushed
 * onto the login screen's page stack.
 */
package com.lordarex.sdk.activities;

import android.view.View;

/**
 * 选择找回方式: by phone, or the help page.
 */
class FindPwdSelectView extends BaseLoginView {

	FindPwdSelectView(LoginActivity act) {
		super(act, LAYOUT_KEY.x_findpwd_select_view, "x_findpwd_phone", "x_findpwd_help");
	}

	@Override
	void click(View v) {
		if (is(v, "x_findpwd_phone")) {
			act.show(new FindPwdPhoneViewOne(act));
		} else if (is(v, "x_findpwd_help")) {
			act.show(new FindPwdHelpView(act));
		}
	}
}
