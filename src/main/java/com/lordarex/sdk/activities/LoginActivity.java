package com.lordarex.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.pay.PayPlugin;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.LoginManager;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.widgets.RealNameTipDialog;

import java.util.Stack;

/**
 * 登录界面: login, register, password recovery, phone binding and real name, one page at a time.
 * A new page slides in from the right; the back key and each page's back button return to the
 * page before it, and on the first page close the screen.
 */
public class LoginActivity extends Activity {

	private FrameLayout container;
	/**
	 * The top of the stack is the visible page. Older roots stay in the container, set gone.
	 */
	private Stack<BaseLoginView> pages = new Stack<BaseLoginView>();

	private boolean fromPay, fromAutoLogin;

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		container = new FrameLayout(this);
		setContentView(container);
		fromPay = getIntent().getBooleanExtra("fromPay", false);
		fromAutoLogin = getIntent().getBooleanExtra("fromAutoLogin", false);
		// A real-name-only screen has that page as its only page, so its back goes to close().
		if (fromPay || fromAutoLogin) {
			show(new RealNameAuthView(this));
			return;
		}
		show(new LoginView(this));
		// This flag comes from the PhoneBindView status saved in onStop.
		if (getIntent().getBooleanExtra(ActivityStatus.NEED_REGAIN, false)) {
			regain(getIntent().getExtras());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back on screen: nothing left to reopen
		SdkManager.getInstance().saveStatus(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// left while binding (to read the SMS, say): XPlatform.onNewIntent reopens the binding
		if (!isFinishing() && pages.peek() instanceof PhoneBindView) {
			SdkManager.getInstance().saveStatus(((PhoneBindView) pages.peek()).status());
		}
	}

	@Override
	public void onBackPressed() {
		// Each page decides what back means. PhoneBindView logs in instead.
		pages.peek().back();
	}

	void show(BaseLoginView page) {
		container.addView(page.root);
		// The first page appears without an animation.
		if (!pages.isEmpty()) {
			slide(pages.peek().root, page.root, true);
		}
		pages.push(page);
	}

	void back() {
		if (pages.size() > 1) {
			View out = pages.pop().root;
			slide(out, pages.peek().root, false);
		} else {
			close();
		}
	}

	/** Goes back until the page with the given LAYOUT_KEY id is on top, and gives it. */
	BaseLoginView backTo(String key) {
		// This stops at the bottom page even when no page has the id, and the caller then gets
		// that page.
		while (pages.size() > 1 && pages.peek().root.getId() != ResourceUtils.getResourceID(this, key)) {
			back();
		}
		return pages.peek();
	}

	private void slide(View out, View in, boolean forward) {
		// a gone view is still drawn while its animation runs
		out.startAnimation(AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this,
				forward ? LAYOUT_KEY.anim_disappear_to_left : LAYOUT_KEY.anim_disappear_to_right)));
		out.setVisibility(View.GONE);
		in.setVisibility(View.VISIBLE);
		in.startAnimation(AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this,
				forward ? LAYOUT_KEY.anim_appear_to_left : LAYOUT_KEY.anim_appear_to_right)));
	}

	private void close() {
		// Exactly one result is reported: a pay failure, the auto-login dialog, or a login failure
		// with code 2.
		if (fromPay) {
			PayPlugin.getInstance().onRealNameFailed();
		} else if (fromAutoLogin) {
			// 登录时必须实名: refusing it logs the user out
			RealNameTipDialog.showDialog(this, str("x_realname_title"), str("x_realname_must"), false,
					new RealNameTipDialog.IRealNameTipClickListener() {
						@Override
						public void onClicked() {
							SdkManager.getInstance().logout();
							finish();
						}
					});
			// finish() is left to the dialog's click.
			return;
		} else {
			SdkManager.getInstance().loginFailCallBack(2, "cancel");
		}
		finish();
	}

	/**
	 * 需要重新获取Token 在绑定然后登陆: the one-key account is logged in again with its kept pair,
	 * then the binding goes on where it was left.
	 */
	private void regain(final Bundle status) {
		// This uses the fast-login pair that LoginView.onOnekey stored.
		LoginManager.getInstance().login(
				StoreUtils.getString(this, Constants.SKEY_FAST_USERNAME),
				StoreUtils.getString(this, Constants.SKEY_FAST_PASSWORD),
				new ILoginListener() {
					@Override
					public void onSuccess(final SimpleUser user) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bindPhone(user, status);
							}
						});
					}

					@Override
					public void onFailed(int errorCode, String info) {
						// On failure the login page stays as it is.
						tip(info);
					}
				});
	}

	/** The user is reported logged in only after binding or skipping it. */
	void bindPhone(SimpleUser user, Bundle status) {
		// LoginManager.bindPhone sends the current user's token
		DataManager.getInstance().setCurrLoginedUser(user);
		show(new PhoneBindView(this, user, status));
	}

	void onLogined(SimpleUser user) {
		// Clearing the status keeps a later onNewIntent from reopening the binding.
		SdkManager.getInstance().saveStatus(null);
		user.setTypeName("normal");
		SdkManager.getInstance().loginSucCallBack(user);
		finish();
	}

	void onRealNamed() {
		if (fromPay) {
			PayPlugin.getInstance().onRealNameSuccess();
		}
		finish();
	}

	/** Login result of a page: a register is told first; a refusal shows the server's message. */
	ILoginListener loginListener(final String registerWay) {
		return new ILoginListener() {
			@Override
			public void onSuccess(final SimpleUser user) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// registerWay is null for plain logins. A register is reported before the
						// login success.
						if (registerWay != null) {
							SdkManager.getInstance().registerCallBack(registerWay, user.getId());
						}
						onLogined(user);
					}
				});
			}

			@Override
			public void onFailed(int errorCode, String info) {
				tip(info);
			}
		};
	}

	/** Shows the failure tip, or runs the next step on the UI thread. */
	ISDKListener step(final String failTip, final Runnable next) {
		return new ISDKListener() {
			@Override
			public void onSuccess() {
				// next touches views, so it runs on the UI thread.
				runOnUiThread(next);
			}

			@Override
			public void onFailed(int innerCode) {
				// failTip is a string resource name, not the text itself.
				tip(str(failTip));
			}
		};
	}

	String str(String name) {
		// The name comes without the "R.string." prefix, e.g. "x_sms_sent".
		return ResourceUtils.getString(this, "R.string." + name);
	}

	void tip(String text) {
		ResourceUtils.showTipStr(this, text);
	}
}
