package com.lordarex.sdk.activities;

import android.view.View;
import android.widget.TextView;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.service.LoginManager;

/**
 * One page of LoginActivity. Its layout has the name of its LAYOUT_KEY id and that id on its root;
 * views are looked up inside the root, so pages may share id names. Every page has a back button
 * "x_back".
 */
abstract class BaseLoginView implements View.OnClickListener {

	protected LoginActivity act;
	protected View root;

	BaseLoginView(LoginActivity act, String key, String... clickIds) {
		this.act = act;
		// LAYOUT_KEY values are "R.id." names. Swapping the prefix gives the layout of the same
		// name, so a page's layout and its root id must share one name.
		root = View.inflate(act, ResourceUtils.getResourceID(act, key.replace("R.id.", "R.layout.")), null);
		// Every layout must hold "x_back", and every id in clickIds must exist in this page's
		// root.
		view("x_back").setOnClickListener(this);
		for (String id : clickIds) {
			view(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (is(v, "x_back")) {
			back();
		} else {
			click(v);
		}
	}

	void click(View v) {
	}

	void back() {
		act.back();
	}

	View view(String id) {
		return ResourceUtils.getViewByParent(root, "R.id." + id);
	}

	boolean is(View v, String id) {
		// This compares instances, so a same-named view on another page never matches.
		return v == view(id);
	}

	String text(String id) {
		// The view must be a TextView. Leading and trailing spaces are dropped.
		return ((TextView) view(id)).getText().toString().trim();
	}

	void setText(String id, String text) {
		((TextView) view(id)).setText(text);
	}

	void sendSms(String phone) {
		LoginManager.getInstance().sendSMS(phone, act.step("x_sms_failed", new Runnable() {
			@Override
			public void run() {
				act.tip(act.str("x_sms_sent"));
			}
		}));
	}
}
