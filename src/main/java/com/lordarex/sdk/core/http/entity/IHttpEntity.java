/*
 * Contract for a request body: HttpPost reads its Content-Type from it and writes it out.
 */
package com.lordarex.sdk.core.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IHttpEntity {

	InputStream getContent();
	
	void writeTo(OutputStream outStream) throws IOException;

	String getContentType();

}
