/*
 * Implements IHttpClient synchronously. Each method builds an HttpPost or HttpGet, runs execute on
 * the caller's thread, and passes the response text to onSuccess, or calls onFail when execute
 * returns null. The listener has run by the time the method returns, so calls block for the whole
 * request.
 */
package com.lordarex.sdk.core.http;

import com.lordarex.sdk.core.http.entity.IHttpEntity;
import com.lordarex.sdk.core.http.methods.HttpGet;
import com.lordarex.sdk.core.http.methods.HttpPost;

import java.util.Map;

public class DefaultHttpClient implements IHttpClient
{

	@Override
	public void post(String url, IHttpClientListener listener)
	{
		HttpPost post = new HttpPost(url);
		// This blocks until execute returns, and the listener is notified before post returns.
		String str = post.execute();
		// With a null listener the response is dropped.
		if (listener != null)
		{
			if (str != null)
				listener.onSuccess(str);
			else
				listener.onFail();
		}
	}

	@Override
	public void post(String url, Map<String, String> params, IHttpClientListener listener)
	{
		HttpPost post = new HttpPost(url, params);
		String str = post.execute();
		if (listener != null)
		{
			if (str != null)
				listener.onSuccess(str);
			else
				listener.onFail();
		}
	}

	@Override
	public void post(String url, String head, Map<String, String> params, IHttpClientListener listener)
	{
		HttpPost post = new HttpPost(url, params);
		// The head string is given to execute(head), while the parameter map goes to the HttpPost
		// constructor.
		String str = post.execute(head);
		if (listener != null)
		{
			if (str != null)
				listener.onSuccess(str);
			else
				listener.onFail();
		}
	}

	@Override
	public void post(String url, IHttpEntity params, IHttpClientListener listener)
	{
		HttpPost post = new HttpPost(url, params);
		String str = post.execute();
		if (listener != null)
		{
			if (str != null)
				listener.onSuccess(str);
			else
				listener.onFail();
		}
	}

	@Override
	public void get(String url, IHttpClientListener listener)
	{
		HttpGet get = new HttpGet(url);
		String str = get.execute();
		if (listener != null)
		{
			if (str != null)
				listener.onSuccess(str);
			else
				listener.onFail();
		}
	}

	@Override
	public void get(String url, Map<String, String> params, IHttpClientListener listener)
	{
		// Nothing here is wrapped in try/catch, so any runtime exception from HttpGet reaches the
		// caller and no listener method is called.
		HttpGet get = new HttpGet(url, params);
		String str = get.execute();
		if (listener != null)
		{
			if (str != null)
				listener.onSuccess(str);
			else
				listener.onFail();
		}
	}

	@Override
	public boolean isWaiting()
	{
		// Always false, because no request is pending once a synchronous call has returned.
		return false;
	}
}
