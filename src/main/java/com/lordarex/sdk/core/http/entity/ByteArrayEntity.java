/*
 * Wraps a slice of a caller-supplied byte array as a request body, exposed either as a fresh input
 * stream or written straight to an output stream, with a fixed content type; the slice bounds are
 * checked once, at construction.
 */
package com.lordarex.sdk.core.http.entity;

import com.lordarex.sdk.core.http.utils.HTTP;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayEntity implements IHttpEntity {
	
    private final byte[] data;
    private final int offset;
    private final int length;
    private final String contentType;

    /**
     * Without a content type, the body is labelled as a URL-encoded form.
     */
    public ByteArrayEntity(final byte[] data) {
        this(data, HTTP.URLENCODED_FORM_TYPE);
    }

    public ByteArrayEntity(final byte[] data, final String contentType)
            throws IllegalArgumentException {
        this(data, 0, data.length, contentType);
    }

    public ByteArrayEntity(final byte[] data, int offset, int len,
            final String contentType) {
    	
        if (data == null) {
        	
            throw new IllegalArgumentException("data may be not null");
        }
        
        // The sum check catches int overflow: offset 5 with len Integer.MAX_VALUE wraps to a
        // negative number and is rejected.
        if ((offset < 0 || offset > data.length) 
        		|| (len < 0 || (offset + len) < 0 || (offset + len) > data.length)) {
        	
            throw new IndexOutOfBoundsException("offset: " + offset + " len: " + len + " data.length: " + data.length);
        }
        
        // The array is stored without copying, so later changes the caller makes to it show up in
        // the body.
        this.data = data;
        this.offset = offset;
        this.length = len;
        this.contentType = contentType;
    }

    public InputStream getContent() {
    	
        return new ByteArrayInputStream(this.data, this.offset, this.length);
    }

    public void writeTo(final OutputStream outStream) throws IOException {
    	
        outStream.write(this.data, this.offset, this.length);
        outStream.flush();
    }

    public String getContentType() {
        return this.contentType;
    }

}
