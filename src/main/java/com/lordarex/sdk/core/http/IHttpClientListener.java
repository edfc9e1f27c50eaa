/*
 * Callback pair that receives either the response text on success or a failure notice with no
 * details.
 */
package com.lordarex.sdk.core.http;

public interface IHttpClientListener
{
	void onSuccess(String content);

	void onFail();
}
