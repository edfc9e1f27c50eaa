/*
 * Shows an account-center web page in a portrait WebView, taking its title and URL from the
 * launching intent. The page drives the SDK through a JavaScript bridge named "platform": it can
 * start a coin purchase, log out, request an SMS code or copy text. Page loads toggle the SDK
 * progress indicator, JS alerts become tips and step the history back, and the back button walks
 * the history before closing. reqUserData pushes the current game id, user id and token into the
 * page through a JS call.
 */
package com.lordarex.sdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.constants.PayPlatformType;
import com.lordarex.sdk.constants.StateCode;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.core.web.IJsAlertListener;
import com.lordarex.sdk.core.web.IWebPageListener;
import com.lordarex.sdk.core.web.SimpleWCClient;
import com.lordarex.sdk.core.web.SimpleWVClient;
import com.lordarex.sdk.core.web.SimpleWVDownloadListener;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.data.SimpleUser;
import com.lordarex.sdk.listener.ISDKPayListener;
import com.lordarex.sdk.pay.PayPlugin;
import com.lordarex.sdk.service.DataManager;
import com.lordarex.sdk.service.SdkManager;

/**
 * Silences the lint warning for enabling JavaScript in initWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class UserCenterActivity extends Activity{

	private String title,url;
	private WebView webview;
	
	/**
	 * Title and url are read before the views are built, because initWebView loads url and
	 * initTitle shows title; a missing extra leaves them null.
	 */
	protected void onCreate(Bundle savedState){
		super.onCreate(savedState);
		setContentView(ResourceUtils.getResourceID(this, "R.layout.x_usercenter_webview"));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url   = intent.getStringExtra("url");
		Log.d(Constants.TAG,"user center title:" + title + ";url:" + url);
		initWebView();
		initTitle();
		
	}
	
	private void initWebView() {
		webview = (WebView)ResourceUtils.getView(this, "R.id.x_u_webaccount");
		WebSettings webSettings = webview.getSettings();
		// JavaScript is needed for the platform bridge and for alert handling; LOAD_NO_CACHE makes
		// each visit load the page from the network rather than the cache.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(false);
		
		// Methods of JsCallInterface annotated @JavascriptInterface become callable from page
		// scripts as platform.<name>.
		webview.addJavascriptInterface(new JsCallInterface(), "platform");
		
		webview.setWebViewClient(new SimpleWVClient(new IWebPageListener() {

			@Override
			public void onPageStarted() {
				// Paired with hideProgress in onPageFinished; onDestroy hides it too in case a
				// load never finishes.
				SdkManager.getInstance().showProgress(UserCenterActivity.this,false);
			}

			@Override
			public void onPageFinished() {
				SdkManager.getInstance().hideProgress();
			}
			
		}));
		
		webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {
			
			@Override
			public void onJsAlert(String msg, JsResult result) {
				// The alert text is shown as a tip and the page steps back if it has history;
				// confirming the result lets the page script continue.
				ResourceUtils.showTipStr(UserCenterActivity.this, msg);
				if(webview.canGoBack()){
					webview.goBack();
				}
				result.confirm();
			}
			
		}));
		
		webview.setDownloadListener(new SimpleWVDownloadListener(this));
		//load user center url
		webview.loadUrl(url);
	}

	@Override 
	public void onDestroy(){
		super.onDestroy();
		//make sure progress hide
		SdkManager.getInstance().hideProgress();
		//release the page and its JS interface, which holds this activity
		webview.destroy();
	}
	
	private void initTitle() {
		RelativeLayout titleView = (RelativeLayout)ResourceUtils.getView(this, "R.id.x_u_titlebar");
		titleView.setVisibility(View.VISIBLE);
		TextView title_tv = (TextView)ResourceUtils.getView(this, "R.id.x_u_title");
		title_tv.setText(title);
		LinearLayout back = (LinearLayout)ResourceUtils.getView(this, "R.id.x_u_back");
		LinearLayout backGame = (LinearLayout)ResourceUtils.getView(this, "R.id.x_u_backgame");
		//back 按钮的回退逻辑处理
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果webview能够回退则让webview返回否则关闭页面
				if(webview.canGoBack()){
					webview.goBack();
				} else{
					finishPage();
				}
				
			}
		});
		
		backGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回游戏则直接关闭页面
				finishPage();
			}
		});
	}
	
	/**
	 * Both title-bar buttons close through here; closing leads to onDestroy, which hides progress
	 * and destroys the WebView.
	 */
	private void finishPage() {
		finish();
	}

	/**
	 * 供网页调用的JS接口
	 */
	public class JsCallInterface{
		
		@JavascriptInterface
		public void payForCoin(String params){
			Log.d(Constants.TAG,"now to pay for coin.params:" + params);
			try {
				String[] ps = params.split(",");
				int payType = Integer.valueOf(ps[0]);
				String productID = ps[1];
				float price = Float.valueOf(ps[2]);
				int coinNum = Integer.valueOf(ps[3]);
				pay(payType,productID,price,coinNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		@JavascriptInterface
		public void logout(){
			//sdk logout
			UserCenterActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						SdkManager.getInstance().logout();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		/**
		 * 发送验证码
		 * @param phoneNum
		 */
		@JavascriptInterface
		public void sendSMS(String phoneNum){
			try {
				Log.d(Constants.TAG,"req sms code from web center. phoneNum:" + phoneNum);
				SdkManager.getInstance().reqSmsCode(phoneNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 拷贝到剪切板
		 * @param content
		 */
		@JavascriptInterface
		public void copyToClipboard(String content){
			Log.d(Constants.TAG,"copyToClipboard:" + content);
			GUtils.copyToClipboard(UserCenterActivity.this, content);
			Toast.makeText(
					UserCenterActivity.this, 
					ResourceUtils.getString(UserCenterActivity.this, "R.string.x_copy_success"), 
					Toast.LENGTH_LONG)
					.show();
		}
	}
	
	private void pay(int payType, String productID, final float price,
			final int coinNum) {
		
		// Paying needs a logged-in user; without one a login tip is shown and no order is built.
		SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
		if(user == null){
			ResourceUtils.showTip(this, "R.string.x_pay_login_tip");
			return;
		}
		
		SdkManager.getInstance().showProgress(this,true);
		// Results for this purchase come back through this listener and become tips on the UI
		// thread; failure codes other than the three checked show nothing.
		SdkManager.getInstance().setPayListener(new ISDKPayListener() {
			
			@Override
			public void onSuccess(String content) {
				UserCenterActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_suc");
					}
				});
			}
			
			@Override
			public void onFailed(final int code) {
				Log.d(Constants.TAG,"pay failed. code:" + code);
				UserCenterActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(code == StateCode.PayStateCode.PAY_FAILED){
							ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_fail");
						} else if(code == StateCode.PayStateCode.PAY_CANCEL){
							ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_cancel");
						} else if(code == StateCode.PayStateCode.PAY_UNKNOWN){
							ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_unknown");
						}
					}
				});
			}
		});
		
		PayOrder order = new PayOrder();
		// Rounds the price to a whole count of hundredths: 6.0 becomes 600, and 0.999 becomes 100.
		order.setPrice(Math.round(price * 100));//需要乘以100
		order.setProductID(productID);
		// The coin count fills the format placeholder in both the name and the description
		// strings, and is also carried in the order's extra field.
		String productName = String.format(ResourceUtils.getString(this, "R.string.x_xcoin_product_name"), coinNum);
		String productDesc = String.format(ResourceUtils.getString(this, "R.string.x_xcoin_product_desc"), coinNum);
		order.setProductName(productName);
		order.setProductDesc(productDesc);
		order.setExtra(coinNum + "");
		order.setPayNotifyUrl("none");
		// payType indexes PayPlatformType's declared constants; an index out of range throws, and
		// payForCoin catches and logs it.
		PayPlugin.getInstance().pay(
				this, 
				order, 
				Constants.PAY_SOURCE_WEB, 
				PayPlatformType.values()[payType]);
	}
	
	/**
	 * 根据用户登陆信息请求，获取用户数据
	 */
	public void reqUserData(){
		// Reads the game id from the SDK config, so init must have supplied a config first;
		// returns without touching the page if nobody is logged in.
		String gameId = SdkManager.getInstance().getSdkConfig().getGameCfg().getGameAppId();
        SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
        if(user == null){
        	Log.d(Constants.TAG,"curr user is not logined. user is null");
        	return;
        }
        String uid   = user.getId();
        String token = user.getToken();
        
		// Calls the page's reqUserData JS function with the game id, uid and token, through a URL
		// built by GUtils.generateJsMethodUrl.
		webview.loadUrl(GUtils.generateJsMethodUrl("reqUserData", gameId,uid,token));
	}
}
