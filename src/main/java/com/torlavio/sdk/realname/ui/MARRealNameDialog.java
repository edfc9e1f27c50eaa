/*
 * An activity shown as a dialog that collects a name and ID number to verify the user ID passed in
 * by showDialog. Submitting requires both fields to be non-empty, then calls RealNameVerify.start.
 * On success the screen closes, URNRule starts with the result, a tip is shown for minors by age
 * group, and code 27 with the user ID is reported through MARSDK.onResult. On failure a toast is
 * shown. The static isShowing flag is true between resume and pause, and Back and Home key events
 * are consumed.
 */
package com.torlavio.sdk.realname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.realname.data.RealNameInfo;
import com.torlavio.sdk.realname.protocol.RealNameVerify;
import com.torlavio.sdk.realname.protocol.base.IRealNameResultListener;
import com.torlavio.sdk.realname.rule.URNRule;
import com.torlavio.sdk.realname.utils.RNUtils;
import com.torlavio.sdk.realname.widgets.ExtendEditText;
import com.torlavio.sdk.utils.ResourceHelper;
import com.torlavio.sdk.verify.UToken;

/**
 * 
 * 实名认证的Dialog
 */
public class MARRealNameDialog extends Activity {
	/**
	 * Static, so shared across instances; true only between onResume and onPause.
	 */
	public static boolean isShowing = false;
	private String userID;
	private ExtendEditText tName;
	private ExtendEditText tIDCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//屏幕保持亮屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Touching outside the window does not finish the activity.
		setFinishOnTouchOutside(false);

		setContentView(ResourceHelper.getIdentifier(this, "R.layout.mar_rn_verify_dialog"));
		// The extra key "userId" must match the one written in showDialog.
		userID = getIntent().getStringExtra("userId");

		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShowing = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShowing = false;
	}

	/**
	 * 
	 * 初始化UI
	 */
	private void initUI() {
		tName = (ExtendEditText) ResourceHelper.getView(this,
				"R.id.mar_rn_realname");
		tIDCard = (ExtendEditText) ResourceHelper.getView(this,
				"R.id.mar_rn_idcard");

		tName.setnextedit(tIDCard);

		Button btnOK = (Button) ResourceHelper.getView(this, "R.id.mar_rn_btn_ok");
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doVerify();
			}
		});

		//设置提示文本内容
		TextView tip1 = (TextView) ResourceHelper.getView(this, "R.id.mar_rn_tip1");
		// Tip text comes from the SDK parameter URN_TIP_DESC.
		String desc = MARSDK.getInstance().getSDKParams().getString("URN_TIP_DESC");
		// A missing or empty value keeps the text from the layout.
		if(!TextUtils.isEmpty(desc)){
			tip1.setText(desc);
		}
	}
	
	private void showSuccessTip(RealNameInfo realNameInfo) {
		//根据身份证号计算年龄
		int age = RNUtils.getAgeByIdCard(realNameInfo.getIdCard(), realNameInfo.getTime());
		String tip;
		// The age comes from the ID number and the time in the result. For example, 17 gives
		// rule6, 10 gives rule5, 5 gives rule4, and 18 or older shows no tip.
		if ((age < 18) && (age >= 16)) {
			tip = ResourceHelper.getString(this, "R.string.mar_rn_tip_rule6");
		} else if ((age < 16) && (age >= 8)) {
			tip = ResourceHelper.getString(this, "R.string.mar_rn_tip_rule5");
		} else if (age < 8) {
			tip = ResourceHelper.getString(this, "R.string.mar_rn_tip_rule4");
		} else {
			return;
		}
		// The tip is shown on the MARSDK context because this activity has already been finished
		// by the time it appears.
		MARRealNameTipDialog.showDialog(MARSDK.getInstance().getContext(), 
				ResourceHelper.getString(this, "R.string.mar_rn_tip_title"), tip, true, new MARRealNameTipDialog.IRealNameTipClickListener() {
			
			@Override
			public void onClicked() {}
		});
	}

	private void doVerify() {
		String name = tName.getText().toString();
		String idcard = tIDCard.getText().toString();

		// A toast is shown and no request is made when either field is empty.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
			Toast.makeText(this, ResourceHelper.getString(this, "R.string.mar_rn_card_toast"), Toast.LENGTH_SHORT).show();
			return;
		}

		RealNameVerify.start(userID, name, idcard, new IRealNameResultListener() {

			@Override
			public void onRealNameSuccess(final RealNameInfo realNameInfo) {
				// The result callbacks switch to the UI thread before touching views or showing
				// dialogs.
				MARRealNameDialog.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Closes first, then starts the rule, shows the age tip, and finally
						// reports code 27 with the user ID.
						MARRealNameDialog.this.dismiss();
						//开启防沉迷控制
						URNRule.getInstance().startRule(realNameInfo);
						//未成年人按年龄段提示
						showSuccessTip(realNameInfo);

						//通知实名认证结果
						MARSDK.getInstance().onResult(27, realNameInfo.getUserID());

					}
				});
			}

			@Override
			public void onRealNameFailed() {
				MARRealNameDialog.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// On failure the dialog stays open so the user can correct the input and
						// submit again.
						Toast.makeText(
								MARRealNameDialog.this,
								ResourceHelper.getString(MARRealNameDialog.this,
										"R.string.mar_rn_card_failed"),
								Toast.LENGTH_SHORT).show();
					}

				});
			}
		});
	}

	/**
	 * 销毁Dialog对象
	 */
	public void dismiss()
	{
		finish();
	}

	public static void showDialog(Activity act, UToken uToken) {
		Log.d("MARSDK_UniRealName", "show realname dialog in uni real name plugin");
		Intent intent = new Intent(act, MARRealNameDialog.class);

		// uToken must be non-null, since its user ID is read directly.
		intent.putExtra("userId", uToken.getUserID());
		act.startActivity(intent);
	}

	/**
	 * 拦截返回键和Home键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back and Home, so neither reaches the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
