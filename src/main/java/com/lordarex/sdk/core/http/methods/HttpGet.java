/*
 * Performs one blocking GET: encoded query parameters are appended to the URL, the connection is
 * opened with the shared timeouts, and the body is read through HttpUtils only for status 200.
 * Every exception is printed and swallowed, so callers get null both for failures and for non-200
 * replies, and a connection that was opened is disconnected in finally.
 */
package com.lordarex.sdk.core.http.methods;

import com.lordarex.sdk.core.http.utils.HTTP;
import com.lordarex.sdk.core.http.utils.HttpUtils;
import com.lordarex.sdk.core.log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpGet {

	private String url;
	
	private Map<String, String> params;
	
	public HttpGet(String url) {
	
		this.url = url;
		this.params = null;
	}
	
	public HttpGet(String url, Map<String, String> params) {
	
		this.url = url;
		this.params = params;
	}
	
	public String execute() {
	
		String result = null;
		
		HttpURLConnection connection = null;
		
		try {
			
			String paramsEncoded = HttpUtils.format(this.params, HTTP.UTF8);
			String fullUrl = url;
			// A URL that already has a query gets the parameters after an '&', which is added
			// unless the URL already ends with one; otherwise '?' starts the query. For example,
			// "a?x=1" plus "y=2" gives "a?x=1&y=2".
			if (paramsEncoded != null) {
				if (fullUrl.contains("?")) {
					if (!fullUrl.endsWith("&")) {
						fullUrl += '&';
					}
					fullUrl += paramsEncoded;
				} else {
					fullUrl += '?' + paramsEncoded;
				}
			}
			
			Log.d("HttpGet", "the fullUrl is " + fullUrl);

			// 打开连接
			
			if (fullUrl.startsWith("https")) {
				
				HttpUtils.appendDefaultSSLConfig();
			}
			
			URL url = new URL(fullUrl);
			
			connection = (HttpURLConnection) url.openConnection();
			
			// 设置连接超时时间
			
			connection.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
			connection.setReadTimeout(HTTP.TIMEOUT_MILLIS);

			final InputStream is = connection.getInputStream();
			
			// 请求是否已经处理完毕
			
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			
				result = HttpUtils.parseHttpResponse(is);
						
			} else {
				
				Log.e("HttpGet", "get connection failed. code:" + connection.getResponseCode() + ";url:" + this.url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			
			if (connection != null) {
				
				try {
					connection.disconnect();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		Log.d("HttpGet", "http get result:" + result);
		
		return result;
	}
	
}
