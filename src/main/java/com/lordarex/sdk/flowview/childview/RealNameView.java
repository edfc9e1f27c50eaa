package com.lordarex.sdk.flowview.childview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordarex.sdk.flowview.BaseView;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.utils.Utils;

/**
 * Sub-view with real-name and ID inputs. Only the navigation buttons act on a click.
 */
public class RealNameView extends BaseView implements View.OnClickListener {

    private TextView txtModify, txtCancle;

    private ImageView back_iv;

    private EditText editRelName, editID;

    private FloatWindowViewService mContainer;

    public RealNameView(Activity activity, FloatWindowViewService containerView) {
        super(activity);
        mContainer = containerView;
        init();
    }


    /**
     * The layout and ids are resolved by name at runtime and must match the resource names.
     */
    private void init() {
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
        // Back and cancel both return to a new AccountView instance.
        if (v.getId() == Utils.getIdentifier("back_iv", "id")) {
            mContainer.pushView(new AccountView(mActivity, mContainer));
        } else if (v.getId() == Utils.getIdentifier("txtModify", "id")) {
            // submitting the real name does nothing yet
        } else if (v.getId() == Utils.getIdentifier("txtCancle", "id")) {
            mContainer.pushView(new AccountView(mActivity, mContainer));
        }
    }
}
