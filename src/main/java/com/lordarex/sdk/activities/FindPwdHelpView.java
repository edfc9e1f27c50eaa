/*
 * Shows the recovery help page: the server's find-password config, split on semicolons, fills the
 * site, phone and QQ fields in that order.
 */
package com.lordarex.sdk.activities;

import com.lordarex.sdk.service.SdkManager;

/**
 * 找回密码客服信息: site; phone; QQ from the server's init config.
 */
class FindPwdHelpView extends BaseLoginView {

	FindPwdHelpView(LoginActivity act) {
		super(act, LAYOUT_KEY.x_findpwd_help_view);
		String cfg = SdkManager.getInstance().getSdkConfig().getFindpwdCfg();
		// A null config becomes ";;", which gives three empty fields. The limit of -1 keeps
		// trailing empty parts, so "a;;" still gives three entries.
		String[] help = (cfg == null ? ";;" : cfg).split(";", -1);
		setText("x_help_site", help[0]);
		setText("x_help_phone", help[1]);
		setText("x_help_qq", help[2]);
	}
}
