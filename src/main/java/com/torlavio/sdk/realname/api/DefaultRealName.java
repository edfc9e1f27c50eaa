/*
 * Runs the SDK's own real-name flow for a logged-in UToken. doRealName stops the previous limit,
 * asks the server through RealNameVerify.query on a worker thread, and moves both outcomes back
 * onto the main thread, where URNRule's handler and the dialogs run. A record that is found starts
 * the limit and reports code 27 with the user ID. No record, or any failed request, opens
 * MARRealNameDialog instead.
 */
package com.torlavio.sdk.realname.api;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.realname.data.RealNameInfo;
import com.torlavio.sdk.realname.protocol.RealNameVerify;
import com.torlavio.sdk.realname.protocol.base.IRealNameResultListener;
import com.torlavio.sdk.realname.rule.URNRule;
import com.torlavio.sdk.realname.ui.MARRealNameDialog;
import com.torlavio.sdk.verify.UToken;

/**
 * 默认实名认证: 已经实名过的用户直接开启防沉迷控制, 否则弹出实名认证框
 */
public class DefaultRealName {

    private static DefaultRealName instance;

    private DefaultRealName() {
    }

    public static DefaultRealName getInstance() {
        if (instance == null) {
            instance = new DefaultRealName();
        }
        return instance;
    }

    public void doRealName(final UToken user) {
        // Stopping first means the previous user's limit does not keep counting while the query is
        // in flight; user must be non-null, since its ID is read at once.
        URNRule.getInstance().stopRule();
        RealNameVerify.query(user.getUserID(), new IRealNameResultListener() {
            @Override
            public void onRealNameSuccess(final RealNameInfo realNameInfo) {
                MARSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("MARSDK_UniRealName", "user has done real name before");
                        URNRule.getInstance().startRule(realNameInfo);
                        MARSDK.getInstance().onResult(27, realNameInfo.getUserID());
                    }
                });
            }

            @Override
            public void onRealNameFailed() {
                MARSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A second doRealName before the user finishes the dialog would otherwise
                        // open another dialog over the first.
                        if (!MARRealNameDialog.isShowing) {
                            MARRealNameDialog.showDialog(MARSDK.getInstance().getContext(), user);
                        }
                    }
                });
            }
        });
    }
}
