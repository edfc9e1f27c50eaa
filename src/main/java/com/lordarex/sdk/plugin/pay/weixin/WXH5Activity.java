package com.lordarex.sdk.plugin.pay.weixin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.core.web.IJsAlertListener;
import com.lordarex.sdk.core.web.SimpleWCClient;
import com.lordarex.sdk.core.web.SimpleWVDownloadListener;
import com.lordarex.sdk.plugin.constants.Constants;
import com.lordarex.sdk.plugin.constants.StateCode;
import com.lordarex.sdk.plugin.service.PayManager;
import com.lordarex.sdk.plugin.widgets.SimpleProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WXH5Activity extends Activity {
    private String url;
    private String referer;
    private SimpleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this,"R.layout.x_p_h5_webview"));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        referer = intent.getStringExtra("referer");
        // Both extras are required: url is the payment page and referer is sent with every
        // request. If either is missing, the payment is failed at once rather than left open.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(referer)){
            Log.e("url and referer can not be null");
            PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_FAILED);
            finish();
            return;
        }

        referer = referer.trim();
        if(!referer.startsWith("http")){
            referer = "http://" + referer;
        }
        String userCenterUrl = PayManager.getInstance().getSdkConfig().getUserCenterUrl();
        Log.w(Constants.TAG,"onCreate: " + userCenterUrl);
        String redirectUrl = userCenterUrl + "/m_wxcallback.html";
        try {
            // Joins with "&", so url is expected to already carry a query string. The redirect
            // address is percent-encoded so that its ":" and "/" stay inside a single parameter
            // value.
            url = url + "&redirect_url=" + URLEncoder.encode(redirectUrl,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(Constants.TAG,"weixin h5 pay title:" + title);
        Log.d(Constants.TAG,"weixin h5 pay url:" + url);
        Log.d(Constants.TAG,"weixin h5 pay referer:" + referer);
        // load
        initWebView();
        // The dialog is dismissed only in onDestroy, so it stays up while the page and the payment
        // run.
        showProgress();
    }

    private void initWebView()
    {
        WebView webview = (WebView) ResourceUtils.getView(this,"R.id.x_p_u_web_client");
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 取消缓存机制, 直接请求服务器

        // Exposes JsCallInterface to page scripts as window.platform, which lets the callback page
        // call platform.wxPayResult().
        webview.addJavascriptInterface(new JsCallInterface(), "platform");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(Constants.TAG,"weixin h5 pay url:" + url);
                if (url.startsWith("weixin://wap/pay?"))
                {
                    WXH5Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else{
                    Log.d(Constants.TAG,"load url with referer............." + url);
                    Map<String,String> headers = new HashMap<String, String>();
                    headers.put("Referer",referer);
                    view.loadUrl(url, headers);
                }
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer API levels call this overload, which forwards the request URL to the
                // string version so both paths behave the same.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
        
        webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {
            @Override
            public void onJsAlert(String msg, JsResult result) {

            }
        }));
        webview.setDownloadListener(new SimpleWVDownloadListener(this));
        Log.d(Constants.TAG,"weixin h5 pay refer url:" + referer);
        Map<String,String> headers = new HashMap<String, String>();
        headers.put("Referer",referer);
        webview.loadUrl(url, headers);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        hideProgress();
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d(Constants.TAG,"onResume called. enter or back");
    }

    @Override
    public void onPause(){
        Log.d(Constants.TAG,"onPause called. weixin pay back");
        super.onPause();
    }

    private void showProgress()
    {
        try
        {
            // Any earlier dialog is dismissed first, so repeated calls never leave two dialogs
            // stacked.
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new SimpleProgressDialog(this, ResourceUtils.getResourceID(this,"R.style.x_p_dialog_with_mask"));
            progressDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void hideProgress()
    {
        // The null check makes repeated calls harmless; the field is cleared only after dismiss
        // succeeds.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public class JsCallInterface{
        @JavascriptInterface
        public void wxPayResult(){
            Log.d(Constants.TAG,"weixin pay result callback called");
            // The page passes no result, so the outcome is left to PayManager.checkPaying, which
            // runs before the activity closes.
            PayManager.getInstance().checkPaying();
            finish();
        }
    }
}
