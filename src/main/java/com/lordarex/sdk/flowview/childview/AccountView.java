/*
 * Shows the logged-in user's account page inside the floating panel: account name, nickname, user
 * id and phone. Its rows lead to the other account pages. init fills the labels from DataManager's
 * current user once, at construction. onClick routes each tapped row to a new child view pushed on
 * the container passed in. Hiding the panel before switching accounts goes through the
 * FloatWindowViewService singleton instead. The user id can be copied to the clipboard by a long
 * press on it or by tapping the copy label, and a switch turns the floating ball on or off.
 */
package com.lordarex.sdk.flowview.childview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lordarex.sdk.XPlatform;
import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.flowview.BaseView;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.utils.Utils;

public class AccountView extends BaseView implements View.OnClickListener {

    private LinearLayout laySwitchAccount;
    private RelativeLayout layNickName;
    private RelativeLayout layPhone;
    private RelativeLayout layPassword;
    private RelativeLayout layConnect;
    private RelativeLayout layRechargeHis;
	private RelativeLayout layRelName;
    private FloatWindowViewService mContainer;
    
    private TextView txtAccount;
    private TextView txtNickName;
    private TextView txtStrPhone;
    private TextView txtUserID; //用户ID
    private TextView txtExit; //退出
	private TextView txtUserIdCopy;
	private Switch  mSwitch;

	/**
	 * The container is stored before init runs, because every page the click handler opens is
	 * built with it.
	 */
	public AccountView(Activity activity, FloatWindowViewService containerView) {
        super(activity);
        mContainer = containerView;
        init();
    }

    private void init() {
        // The layout is inflated with the application context and attached to this view. Every id
        // below is resolved by name at run time, so each name must exist in the layout or the
        // lookup gives no view and the setOnClickListener calls below fail.
        inflate(mActivity.getApplicationContext(), Utils.getIdentifier("x_account_view", "layout"), this);
        laySwitchAccount = findViewById(Utils.getIdentifier("laySwitchAccount", "id"));
        layNickName = findViewById(Utils.getIdentifier("layNickName", "id"));
        layPhone = findViewById(Utils.getIdentifier("layPhone", "id"));
        layPassword = findViewById(Utils.getIdentifier("layPassword", "id"));
        layConnect = findViewById(Utils.getIdentifier("layConnect", "id"));
        layRechargeHis = findViewById(Utils.getIdentifier("layRechargeHis", "id"));
		layRelName = findViewById(Utils.getIdentifier("layRelName", "id"));
        txtExit = findViewById(Utils.getIdentifier("txtExit", "id"));
        txtAccount = findViewById(Utils.getIdentifier("txtAccount", "id"));
        txtNickName = findViewById(Utils.getIdentifier("txtNickName", "id"));
        txtStrPhone = findViewById(Utils.getIdentifier("txtStrPhone", "id"));
        txtUserID = findViewById(Utils.getIdentifier("txtUserID", "id"));
        txtUserIdCopy = findViewById(Utils.getIdentifier("txtUserIdCopy", "id"));
        mSwitch = findViewById(Utils.getIdentifier("mSwitch", "id"));



        // All nine clickable views share this class as listener; onClick tells them apart by
        // comparing ids.
        laySwitchAccount.setOnClickListener(this);
        layNickName.setOnClickListener(this);
        layPhone.setOnClickListener(this);
        layPassword.setOnClickListener(this);
        layConnect.setOnClickListener(this);
        layRechargeHis.setOnClickListener(this);
		layRelName.setOnClickListener(this);
        txtExit.setOnClickListener(this);
        txtUserIdCopy.setOnClickListener(this);


        // 现设置基本信息
        final SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();

        
		// The labels are filled once from the user current at construction. After a change
		// elsewhere, a new AccountView must be built to show the new values, which is what the
		// child pages do.
		txtAccount.setText("账号：" + simpleUser.getUsername());
		txtNickName.setText(simpleUser.getNickName());
		txtUserID.setText(simpleUser.getId());
		// An empty phone or the literal text "null" both count as no bound phone, and the label
		// then shows a prompt to bind one. onClick repeats the same test to choose the page to
		// open.
		if(TextUtils.isEmpty(simpleUser.getPhone()) || "null".equals(simpleUser.getPhone())){
			txtStrPhone.setText("绑定手机号");
		}else{
			txtStrPhone.setText(simpleUser.getPhone());
		}
		
		// A long press copies whatever the id label shows at that moment, as plain text with a
		// null label, and shows a toast only when the clipboard reports a primary clip.
		txtUserID.setOnLongClickListener( new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				String userId = txtUserID.getText().toString();
				ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText(null, userId);
				clipboardManager.setPrimaryClip(clipData);
				if (clipboardManager.hasPrimaryClip()) {
					CharSequence addedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
					Toast.makeText(mActivity, "复制成功",Toast.LENGTH_LONG).show();
				}
				return false;
			}
		});

		// By the time onClick runs the switch has already toggled, so isChecked gives the new
		// state. That state is passed on as whether the floating ball is visible: unchecked hides
		// it, checked shows it.
		mSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mSwitch.isChecked()){
					mSwitch.setChecked(false);
					Log.i(Constants.TAG, "没选中");
					XPlatform.getInstance().setIsVisableFloatBall(false);
				}else{
					mSwitch.setChecked(true);
					XPlatform.getInstance().setIsVisableFloatBall(true);
					Log.i(Constants.TAG, "选中了");
				}
			}
		});
	}

	@Override
    public void onClick(View v) {
        // The ids are looked up again on every click and matched in order. The panel is hidden
        // before the account switch starts.
        if (v.getId() == Utils.getIdentifier("laySwitchAccount", "id")) {
        	FloatWindowViewService.getInstance().hideFloatView();
			XPlatform.getInstance().switchAccount();
        	
        } else if (v.getId() == Utils.getIdentifier("layNickName", "id")) {
            mContainer.pushView(new ModifyNickNameView(mActivity, mContainer));
        	
        } else if (v.getId() == Utils.getIdentifier("layPhone", "id")) {
	        // 根据是否已绑定手机号跳转
	        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
	        if(TextUtils.isEmpty(simpleUser.getPhone()) || "null".equals(simpleUser.getPhone())){
	            mContainer.pushView(new BindPhoneView(mActivity, mContainer));// 跳转到帮顶手机
	        }else{
	            mContainer.pushView(new ModifyPhoneView(mActivity, mContainer)); //跳转到换绑手机
	        }
        } else if (v.getId() == Utils.getIdentifier("layPassword", "id")) {
        	// 跳转到修改密码页面
        	mContainer.pushView(new ModifyPasswordView(mActivity, mContainer));
        	
        } else if (v.getId() == Utils.getIdentifier("layConnect", "id")) {
        	// 跳转到联系我们页面
        	mContainer.pushView(new ConnectUsView(mActivity, mContainer));
        	
        } else if (v.getId() == Utils.getIdentifier("layRechargeHis", "id")) {
        	// 跳转到充值记录页面
        	mContainer.pushView(new RechargeHistoryView(mActivity, mContainer));
        	
        } else if (v.getId() == Utils.getIdentifier("layRelName", "id")) {
        	// 跳转到实名认证页面
        	mContainer.pushView(new RealNameView(mActivity, mContainer));
        	
        } else if (v.getId() == Utils.getIdentifier("txtExit", "id")) {
        	// 返回游戏，并切换账号
            try {
            	// The same hide-then-switch sequence as the switch-account row, but any exception
            	// is caught and printed so the click does not propagate it.
            	FloatWindowViewService.getInstance().hideFloatView();
				XPlatform.getInstance().switchAccount();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
        	
        } else if(v.getId() == Utils.getIdentifier("txtUserIdCopy", "id")) {
            // Copies the user id the same way as the long-press handler above.
            String userId = txtUserID.getText().toString();
			ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(null, userId);
			clipboardManager.setPrimaryClip(clipData);
			if (clipboardManager.hasPrimaryClip()) {
				CharSequence addedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
				Toast.makeText(mActivity, "复制成功",Toast.LENGTH_LONG).show();
			}
        	
        }
        
    }
	
}
