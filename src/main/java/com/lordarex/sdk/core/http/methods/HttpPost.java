/*
 * Sends a blocking POST whose body comes from an IHttpEntity. The constructors pick or build the
 * entity, and execute opens the connection, sets the Content-Type from the entity, writes the
 * body, then reads the reply through HttpUtils only on status 200. Both execute variants catch and
 * print every exception and return null on failure or on a non-200 status; the second also sends
 * an Authorization header.
 */
package com.lordarex.sdk.core.http.methods;

import com.lordarex.sdk.constants.Constants;
import com.lordarex.sdk.core.http.entity.IHttpEntity;
import com.lordarex.sdk.core.http.entity.UrlEncodedFormEntity;
import com.lordarex.sdk.core.http.utils.HTTP;
import com.lordarex.sdk.core.http.utils.HttpUtils;
import com.lordarex.sdk.core.log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class HttpPost {

	private String url;
	
	private IHttpEntity entity;
	
	public HttpPost(String url) {
	
		this.url = url;
		this.entity = null;
	}
	
	public HttpPost(String url, IHttpEntity entity) {
	
		this.url = url;
		this.entity = entity;
	}
	
	/**
	 * When params is null, or building the form entity throws, entity stays null and execute posts
	 * with no body.
	 */
	public HttpPost(String url, Map<String,String> params) {
	
		this.url = url;

		try{
			if(params!=null)
			{
				// The JSON object is built only to log the parameters; the body itself is the
				// URL-encoded form.
				JSONObject jsonObject=new JSONObject(params);
				Log.i(Constants.TAG,"the params is："+jsonObject.toString());
				this.entity = new UrlEncodedFormEntity(params);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public String execute() {
	
		String result = null;
		
		HttpURLConnection connection = null;
		
		try {
			
			// 打开连接
			
			if (this.url.startsWith("https")) {
				
				HttpUtils.appendDefaultSSLConfig();
			}
			
			URL url = new URL(this.url);
			
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);

			connection.setUseCaches(false);
			connection.setRequestMethod("POST");

			// 设置连接超时时间
			
			connection.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
			connection.setReadTimeout(HTTP.TIMEOUT_MILLIS);

			// 设置请求头信息
	
			connection.setRequestProperty("Content-Type", this.entity == null ? 
					HTTP.URLENCODED_FORM_TYPE : this.entity.getContentType());
			
			// The body is written only after every header is set, because getOutputStream begins
			// sending the request and header changes are no longer allowed after that.
			if (this.entity != null) {
			
				// 写入请求体数据
				this.entity.writeTo(connection.getOutputStream());
			}

			Log.i(Constants.TAG,"post url:"+this.url);
			final InputStream is = connection.getInputStream();
			
			// 请求是否已经处理完毕
			
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			
				result = HttpUtils.parseHttpResponse(is);
						
			} else {
				
				Log.e(Constants.TAG, "post connection failed. code:" + connection.getResponseCode() 
						+ ";url:" + this.url );
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			
			if (connection != null) {
				
				// Disconnecting in finally releases the connection whether the call succeeded, got
				// an error status or threw.
				connection.disconnect();
			}
		}
		
		Log.i(Constants.TAG, "http post result:" + result);
		
		return result;
	}

	/**
	 * Follows the same flow as execute(), but sends head verbatim as the Authorization header when
	 * it is non-null and non-empty; that header is also set before the body is written, for the
	 * same reason.
	 */
	public String execute(String head) {

		String result = null;

		HttpURLConnection connection = null;

		try {

			// 打开连接

			if (this.url.startsWith("https")) {

				HttpUtils.appendDefaultSSLConfig();
			}

			URL url = new URL(this.url);

			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);

			connection.setUseCaches(false);
			connection.setRequestMethod("POST");

			// 设置连接超时时间

			connection.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
			connection.setReadTimeout(HTTP.TIMEOUT_MILLIS);

			// 设置请求头信息

			connection.setRequestProperty("Content-Type", this.entity == null ?
					HTTP.URLENCODED_FORM_TYPE : this.entity.getContentType());
			if (head != null && !head.isEmpty()) {
				connection.setRequestProperty("Authorization", head);
			}

			if (this.entity != null) {

				// 写入请求体数据
				this.entity.writeTo(connection.getOutputStream());
			}

			Log.i(Constants.TAG,"post url:"+this.url);
			final InputStream is = connection.getInputStream();

			// 请求是否已经处理完毕

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				result = HttpUtils.parseHttpResponse(is);

			} else {

				Log.e(Constants.TAG, "post connection failed. code:" + connection.getResponseCode()
						+ ";url:" + this.url );
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (connection != null) {

				connection.disconnect();
			}
		}

		Log.i(Constants.TAG, "http post result:" + result);

		return result;
	}
}
