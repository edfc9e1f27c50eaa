/*
 * A process-wide facade that forwards each get and post to the IHttpClient installed by init.
 * Before init, httpClient is null, so every request method silently does nothing. init installs
 * DefaultHttpClient, so requests block the calling thread. It also creates a three-thread pool,
 * which destroy shuts down.
 */
package com.lordarex.sdk.core.http;

import com.lordarex.sdk.core.http.entity.IHttpEntity;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient
{
	private static HttpClient instance;
	private IHttpClient httpClient;
	private ExecutorService executor;
	
	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static HttpClient getInstance(){
		if(instance == null)
			instance = new HttpClient();
		return instance;
	}
	
	public boolean isWaiting(){
		return this.httpClient.isWaiting();
	}
	
	public void init(){
		executor = Executors.newFixedThreadPool(3);
		httpClient = new DefaultHttpClient();
	}
	
	public void post(String url, IHttpClientListener listener){
		if(httpClient != null)
			this.httpClient.post(url, listener);
	}
	
	public void post(String url, Map<String, String> params, IHttpClientListener listener){
		if(httpClient != null)
			this.httpClient.post(url, params, listener);
	}
	
	public void post(String url, IHttpEntity params, IHttpClientListener listener){
		if(httpClient != null)
			this.httpClient.post(url, params, listener);
	}
	
	public void post(String url, String head, Map<String, String> params, IHttpClientListener listener){
		if(httpClient != null)
			this.httpClient.post(url, head, params, listener);
	}
	
	public void get(String url, IHttpClientListener listener){
		if(httpClient != null)
			this.httpClient.get(url, listener);
	}
	
	public void get(String url, Map<String, String> params, IHttpClientListener listener){
		if(httpClient != null)
			this.httpClient.get(url, params, listener);
	}
	
	public void destroy(){
		// shutdownNow interrupts running tasks and discards queued ones. It relies on init having
		// run first, since executor is otherwise null.
		executor.shutdownNow();
	}
}
