/*
 * The first page of the login screen. It logs in by typed name and password or by a saved
 * account's token, opens the register and recovery pages, and runs the one-key register. Logins
 * report through the activity's loginListener with no register way, so success goes straight to
 * onLogined. A one-key account is shown to the user and kept as the fast-login pair; its dialog
 * then either starts phone binding or logs in directly.
 */
package com.lordarex.sdk.activities;

import android.view.View;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.ServerStateCode;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.listener.IConfirmListener;
import com.lordarex.sdk.listener.ISDKRegisterOnekeyListener;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.LoginManager;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.widgets.ConfirmDialog;
import com.lordarex.sdk.widgets.UserListDialog;

/**
 * 登录页: name and password, the saved accounts, and the ways to register or recover a password.
 */
class LoginView extends BaseLoginView {

	LoginView(LoginActivity act) {
		super(act, LAYOUT_KEY.x_login_view, "x_login_btn", "x_login_users", "x_login_register",
				"x_login_onekey", "x_login_forget");
	}

	@Override
	void click(View v) {
		if (is(v, "x_login_btn")) {
			LoginManager.getInstance().login(text("x_login_username"), text("x_login_password"), act.loginListener(null));
		} else if (is(v, "x_login_users")) {
			// picking a saved account logs in with its token; removing is done by the list itself
			new UserListDialog(DataManager.getInstance().getAllLoginedUsersWithoutSdk(act),
					new UserListDialog.UserAccountChangedListener() {
						@Override
						public void onUserChanged(SimpleUser user) {
							// Nothing happens for a null user. Otherwise the name is filled in
							// before the token login starts.
							if (user != null) {
								setText("x_login_username", user.getUsername());
								LoginManager.getInstance().loginWithToken(user.getId(), user.getToken(), act.loginListener(null));
							}
						}
					}).show(act.getFragmentManager(), "UserListDialog");
		} else if (is(v, "x_login_register")) {
			act.show(new RegisterUserView(act));
		} else if (is(v, "x_login_onekey")) {
			LoginManager.getInstance().registerOnekey(act, "", new ISDKRegisterOnekeyListener() {
				@Override
				public void onSuccess(final SimpleUser user) {
					// onOnekey builds a dialog, so it is run on the UI thread rather than on the
					// thread that delivered the result.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onOnekey(user);
						}
					});
				}

				@Override
				public void onFailed(int errorCode) {
					act.tip(act.str("x_onekey_failed"));
				}
			});
		} else if (is(v, "x_login_forget")) {
			act.show(new FindPwdSelectView(act));
		}
	}

	/** The server made the name and password: show them, keep them as the fast-login pair, offer binding. */
	private void onOnekey(final SimpleUser user) {
		// Kept so that LoginActivity.regain can log this account in again when a saved binding is
		// resumed.
		StoreUtils.putString(act, Constants.SKEY_FAST_USERNAME, user.getUsername());
		StoreUtils.putString(act, Constants.SKEY_FAST_PASSWORD, user.getPassword());
		// The register is reported before the dialog, so it is reported whether the user then
		// binds or skips.
		SdkManager.getInstance().registerCallBack(ServerStateCode.REGISTER_USER, user.getId());
		// x_onekey_info takes the name and then the password as its two format arguments.
		ConfirmDialog dialog = new ConfirmDialog(act, String.format(act.str("x_onekey_info"), user.getUsername(), user.getPassword()));
		dialog.setListener(new IConfirmListener() {
			@Override
			public void onConfirm() {
				// A null status starts binding with empty phone and code fields. The login is
				// reported only once binding is done or skipped.
				act.bindPhone(user, null);
			}

			@Override
			public void onCancel() {
				act.onLogined(user);
			}
		});
		dialog.show();
	}
}
