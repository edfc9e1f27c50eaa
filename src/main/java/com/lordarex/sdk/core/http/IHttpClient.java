/*
 * Contract for GET and POST requests whose outcome goes to an IHttpClientListener instead of being
 * returned. Implementations decide whether a call blocks, and isWaiting reports whether a request
 * is still in progress.
 */
package com.lordarex.sdk.core.http;

import com.lordarex.sdk.core.http.entity.IHttpEntity;

import java.util.Map;

public interface IHttpClient
{
	void post(String url, IHttpClientListener listener);

	void post(String url, Map<String, String> params, IHttpClientListener listener);
	
	void post(String url, String head,Map<String, String> params, IHttpClientListener listener);

	void post(String url, IHttpEntity params, IHttpClientListener listener);

	void get(String url, IHttpClientListener listener);

	void get(String url, Map<String, String> params, IHttpClientListener listener);

	boolean isWaiting();
}
