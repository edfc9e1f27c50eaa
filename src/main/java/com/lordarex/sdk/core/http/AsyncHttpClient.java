/*
 * Implements IHttpClient by queuing each GET or POST on the supplied ExecutorService and returning
 * at once. On a worker thread, HttpGet or HttpPost execute runs. A non-null result goes to
 * listener.onSuccess and null goes to onFail. Listener code therefore runs off the caller's
 * thread. All requests share the single isWaiting flag.
 */
package com.lordarex.sdk.core.http;

import com.lordarex.sdk.core.http.entity.IHttpEntity;
import com.lordarex.sdk.core.http.methods.HttpGet;
import com.lordarex.sdk.core.http.methods.HttpPost;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AsyncHttpClient implements IHttpClient
{
	private ExecutorService executor;

	/**
	 * Set to true when any request is queued and to false when any request's execute returns, so
	 * the flag shows the latest write from any of them.
	 */
	private boolean isWaiting;

	/**
	 * The executor is used as given; this class neither creates it nor shuts it down.
	 */
	public AsyncHttpClient(ExecutorService executor)
	{
		this.executor = executor;
	}

	@Override
	public void post(final String url, final IHttpClientListener listener)
	{
		isWaiting = true;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpPost post = new HttpPost(url);
				// execute blocks this worker thread until it produces a result, and a null result
				// is treated as failure.
				String str = post.execute();
				// The flag is cleared before the listener runs, so a listener that checks
				// isWaiting sees false.
				isWaiting = false;
				// With a null listener the result is discarded after the request completes.
				if (listener != null)
				{
					if (str != null)
						listener.onSuccess(str);
					else
						listener.onFail();
				}
			}
		});
	}

	@Override
	public void post(final String url, final IHttpEntity params, final IHttpClientListener listener)
	{
		isWaiting = true;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpPost post = new HttpPost(url, params);
				String str = post.execute();
				isWaiting = false;
				if (listener != null)
				{
					if (str != null)
						listener.onSuccess(str);
					else
						listener.onFail();
				}
			}
		});
	}

	@Override
	public void post(final String url, final Map<String, String> params, final IHttpClientListener listener)
	{
		isWaiting = true;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpPost post = new HttpPost(url, params);
				String str = post.execute();
				isWaiting = false;
				if (listener != null)
				{
					if (str != null)
						listener.onSuccess(str);
					else
						listener.onFail();
				}
			}
		});
	}

	@Override
	public void post(final String url, final String head, final Map<String, String> params,
			final IHttpClientListener listener)
	{
		isWaiting = true;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpPost post = new HttpPost(url, params);
				// The head string goes to execute(head) instead of the HttpPost constructor; the
				// parameter map goes to the constructor.
				String str = post.execute(head);
				isWaiting = false;
				if (listener != null)
				{
					if (str != null)
						listener.onSuccess(str);
					else
						listener.onFail();
				}
			}
		});

	}

	@Override
	public void get(final String url, final IHttpClientListener listener)
	{
		isWaiting = true;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpGet get = new HttpGet(url);
				String str = get.execute();
				isWaiting = false;
				if (listener != null)
				{
					if (str != null)
						listener.onSuccess(str);
					else
						listener.onFail();
				}
			}
		});
	}

	@Override
	public void get(final String url, final Map<String, String> params, final IHttpClientListener listener)
	{
		isWaiting = true;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpGet get;
				// Only this variant catches exceptions. If constructing or executing the GET
				// throws, the stack trace is printed, neither listener method is called, and
				// isWaiting remains true.
				try
				{
					get = new HttpGet(url, params);
				
					String str = get.execute();
					isWaiting = false;
					if (listener != null)
					{
						if (str != null)
							listener.onSuccess(str);
						else
							listener.onFail();
					}
					
				}
				catch (Exception e)
				{
					
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public boolean isWaiting()
	{
		return this.isWaiting;
	}

}
