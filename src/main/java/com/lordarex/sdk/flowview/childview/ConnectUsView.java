/*
 * Shows a contact screen inside the floating window. On construction it inflates its layout, finds
 * the back button and four text fields, and posts the current user's token to the ABOUT_US
 * endpoint. A success reply fills the company, website, QQ and phone fields on the UI thread, and
 * any other status shows the server's msg in a toast. Long-pressing the phone, website or QQ field
 * copies its current text to the system clipboard. The back button pushes a new AccountView onto
 * the shared FloatWindowViewService container.
 */
package com.lordarex.sdk.flowview.childview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.ServerStateCode;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.http.IHttpClientListener;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.flowview.BaseView;
import com.lordarex.sdk.flowview.FloatWindowViewService;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.utils.Utils;

import org.json.JSONObject;

public class ConnectUsView extends BaseView implements View.OnClickListener {

	private ImageView back_iv;
	private TextView txtCompany;
    private TextView txtPhone; 
    private TextView txtQQ; 
    private TextView txtWebUrl; 
    /**
     * Container handed in by the caller; onClick navigates through it and builds a fresh
     * AccountView on each tap rather than keeping one.
     */
    private FloatWindowViewService mContainer;
    
	public ConnectUsView(Activity activity,FloatWindowViewService containerView) {
		super(activity);
		this.mContainer = containerView;
		// init reads mActivity, so it is called only after super(activity) has run.
		init();
	}

	private void init() {
		// The layout is inflated with the application context and this view as root, so it is
		// attached here and the findViewById calls below search its children.
		inflate(mActivity.getApplicationContext(), Utils.getIdentifier("x_"
				+ "connect_view", "layout"), this);
		back_iv = findViewById(Utils.getIdentifier("back_iv",
				"id"));
		txtCompany = findViewById(Utils.getIdentifier("txtCompany",
				"id"));
		txtWebUrl = findViewById(Utils.getIdentifier("txtWebUrl",
				"id"));
		txtQQ = findViewById(Utils.getIdentifier("txtQQ",
				"id"));
		txtPhone = findViewById(Utils.getIdentifier("txtPhone",
				"id"));
		back_iv.setOnClickListener(this);
		// A logged-in user must exist at construction time, or the chained getToken call throws
		// before the request starts.
		String token = DataManager.getInstance().getCurrLoginedUser().getToken();	
		// Until the reply arrives the four fields show whatever the layout gives them; on a failed
		// request they are never changed.
		connectUs(token);
		
		//对电话添加长按事件
		txtPhone.setOnLongClickListener(new View.OnLongClickListener() {
			
			// Copies the phone field's text as it is at press time, so a press before the reply
			// arrives copies the layout's initial text.
			@Override
			public boolean onLongClick(View v) {
				//获得文本框中的字符
				String value = txtPhone.getText().toString();
				
				//获得剪贴板管理器
				ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				
				//数据
				ClipData clip = ClipData.newPlainText(null, value);
				//把数据给剪贴板
				cm.setPrimaryClip(clip);
				
				//判断
				if(cm.hasPrimaryClip()){
					//获得剪贴板的第一条数据
					ClipData clipData = cm.getPrimaryClip();
					ClipData.Item item = clipData.getItemAt(0);
					CharSequence text = item.getText();
					// The toast appears only when hasPrimaryClip reports a clip right after
					// setting it.
					Toast.makeText(mActivity, "已复制剪切板", Toast.LENGTH_LONG).show();
					
				}
				return false;
			}
		});
		//对URL添加长按事件
		txtWebUrl.setOnLongClickListener(new View.OnLongClickListener() {
			
			// Same copy routine as the phone field, applied to the website text.
			@Override
			public boolean onLongClick(View v) {
				//获得文本框中的字符
				String value = txtWebUrl.getText().toString();
				
				//获得剪贴板管理器
				ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				
				//数据
				ClipData clip = ClipData.newPlainText(null, value);
				//把数据给剪贴板
				cm.setPrimaryClip(clip);
				
				//判断
				if(cm.hasPrimaryClip()){
					//获得剪贴板的第一条数据
					ClipData clipData = cm.getPrimaryClip();
					ClipData.Item item = clipData.getItemAt(0);
					CharSequence text = item.getText();
					Toast.makeText(mActivity, "已复制剪切板", Toast.LENGTH_LONG).show();
					
				}
				return false;
			}
		});
		//对QQ添加长按事件
		txtQQ.setOnLongClickListener(new View.OnLongClickListener() {
			
			// Same copy routine again, applied to the QQ text.
			@Override
			public boolean onLongClick(View v) {
				//获得文本框中的字符
				String value = txtQQ.getText().toString();
				
				//获得剪贴板管理器
				ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				
				//数据
				ClipData clip = ClipData.newPlainText(null, value);
				//把数据给剪贴板
				cm.setPrimaryClip(clip);
				
				//判断
				if(cm.hasPrimaryClip()){
					//获得剪贴板的第一条数据
					ClipData clipData = cm.getPrimaryClip();
					ClipData.Item item = clipData.getItemAt(0);
					CharSequence text = item.getText();
					Toast.makeText(mActivity, "已复制剪切板", Toast.LENGTH_LONG).show();
					
				}
				return false;
			}
		});
	}


	@Override
	public void onClick(View v) {
		// The clicked id is compared with a fresh lookup of the back button's name, so only that
		// button navigates and any other click does nothing.
		if (v.getId() == Utils.getIdentifier("back_iv", "id")) {
			mContainer.pushView(new AccountView(mActivity,mContainer));	
		}
	}
	
	/**
	 * 获取联系方式
	 * @param token
	 */
	private void connectUs(final String token) {
		
		GUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				// Only the token goes with this request; params is null.
				HttpClient.getInstance().post(
						Constants.getURL(Constants.ABOUT_US),token, null,
						new IHttpClientListener() {

							@Override
							public void onFail() {	
								// A failed request only shows a network-error toast; the fields
								// keep their current text.
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mActivity,"网络异常", Toast.LENGTH_LONG).show();
									}
								});
							}

							@Override
							public void onSuccess(final String content) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										SdkManager.getInstance().hideProgress();
										try {
											Log.d(Constants.TAG, "json:" + content);
											JSONObject json = new JSONObject(content);
											// getInt throws if status is missing or not a number,
											// and the catch below only logs it, so the user sees
											// no message.
											int ret = json.getInt("status");
											if (ret == ServerStateCode.SUCCESS) {
												// Each getString below throws if its key is missing,
												// and all four reads happen before any setText, so a
												// reply lacking one key leaves every field
												// unchanged.
												JSONObject dataObj = json.getJSONObject("data");
												// 读取获取到的信息
												String companyName = dataObj.getString("companyName");
												String contactPhone = dataObj.getString("contactPhone");
												String supportQQ = dataObj.getString("supportQQ");
												String webSiteUrl = dataObj.getString("webSiteUrl");
												// 显示信息
												txtCompany.setText(companyName);
												txtWebUrl.setText(webSiteUrl);
												txtQQ.setText(supportQQ);
												txtPhone.setText(contactPhone);
											} else {
												// optString returns an empty string when msg is
												// absent, so the toast can then be blank.
												String msg = json.optString("msg");
												Toast.makeText(mActivity,msg, Toast.LENGTH_LONG).show();	
											}
										} catch (Exception e) {
											e.printStackTrace();
											Log.e(Constants.TAG, "modifyPwd:", e);
										}
									}
								});
							}
						});
			}
		});
	}

}
