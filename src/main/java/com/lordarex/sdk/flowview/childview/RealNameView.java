/*
 * Lets the logged-in user submit a real name and an ID number for verification from the floating
 * panel. Clicks are routed by resource id. Submit hands the trimmed inputs to
 * LoginManager.realNameAuth and reacts to its listener, while back and cancel both return to
 * AccountView.
 */
package com.lordarex.sdk.flowview.childview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordarex.sdk.flowview.BaseView;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.listener.ISDKRealNameListener;
import com.lordarex.sdk.service.LoginManager;
import com.lordarex.sdk.utils.Utils;

/**
 * Sub-view with real-name and ID inputs; submit sends them to the server.
 */
public class RealNameView extends BaseView implements View.OnClickListener {

    private TextView txtModify, txtCancle;

    private ImageView back_iv;

    private EditText editRelName, editID;

    /**
     * Host panel, used to switch back to AccountView.
     */
    private FloatWindowViewService mContainer;

    public RealNameView(Activity activity, FloatWindowViewService containerView) {
        super(activity);
        mContainer = containerView;
        init();
    }


    private void init() {
        // The layout and ids are resolved by name through Utils.getIdentifier, so these names must
        // match the SDK's resources.
        inflate(mActivity.getApplicationContext(), Utils.getIdentifier("x_realname_view", "layout"), this);
        back_iv = findViewById(Utils.getIdentifier("back_iv", "id"));
        editRelName = findViewById(Utils.getIdentifier("editRelName", "id"));
        editID = findViewById(Utils.getIdentifier("editID", "id"));
        txtModify = findViewById(Utils.getIdentifier("txtModify", "id"));
        txtCancle = findViewById(Utils.getIdentifier("txtCancle", "id"));

        back_iv.setOnClickListener(this);
        txtModify.setOnClickListener(this);
        txtCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Utils.getIdentifier("back_iv", "id")) {
            mContainer.pushView(new AccountView(mActivity, mContainer));
        } else if (v.getId() == Utils.getIdentifier("txtModify", "id")) {
            // The inputs are trimmed but not otherwise checked here before the call. Empty fields
            // are passed through as empty strings.
            LoginManager.getInstance().realNameAuth(editRelName.getText().toString().trim(), editID.getText().toString().trim(), new ISDKRealNameListener() {
                @Override
                public void onSuccess(boolean verified, int age) {
                    // Each outcome is moved onto the UI thread with runOnUiThread, so the Toast
                    // and pushView run there whichever thread calls back.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "实名认证成功", Toast.LENGTH_LONG).show();
                            // On success the page closes and the panel shows a fresh AccountView.
                            mContainer.pushView(new AccountView(mActivity, mContainer));
                        }
                    });
                }

                @Override
                public void onFailed() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the page stays open with the inputs kept, ready for
                            // another try.
                            Toast.makeText(mActivity, "实名认证失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        } else if (v.getId() == Utils.getIdentifier("txtCancle", "id")) {
            mContainer.pushView(new AccountView(mActivity, mContainer));
        }
    }
}
