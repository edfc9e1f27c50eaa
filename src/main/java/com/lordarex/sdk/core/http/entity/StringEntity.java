/*
 * Encodes a string to bytes once, at construction, and builds a Content-Type such as "text/plain;
 * charset=UTF-8". getContent and writeTo both serve the same stored bytes, and toString decodes
 * them back with the remembered charset.
 */
package com.lordarex.sdk.core.http.entity;

import com.lordarex.sdk.core.http.utils.HTTP;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringEntity implements IHttpEntity {

    private final byte[] content;
    private final String contentType;
    private final String charset;

    public StringEntity(final String content) throws UnsupportedEncodingException {
        this(content, HTTP.UTF8);
    }

    public StringEntity(final String content, final String charset) throws UnsupportedEncodingException {
        this(content, HTTP.PLAIN_TEXT_TYPE, charset);
    }

    public StringEntity(final String content, final String mimeType,
                        final String charset) throws UnsupportedEncodingException {
        super();
        if (content == null) {
            throw new IllegalArgumentException("content may not be null");
        }
        // Encoding happens here, so an unknown charset name fails construction with
        // UnsupportedEncodingException instead of failing later at send time.
        this.content = content.getBytes(charset);
        // A null mimeType falls back to plain text, and the MIME type and charset are joined with
        // HTTP.CHARSET_PARAM.
        final String mt = mimeType != null ? mimeType : HTTP.PLAIN_TEXT_TYPE;
        final String cs = charset != null ? charset : HTTP.UTF8;
        this.contentType = mt + HTTP.CHARSET_PARAM + cs;
        this.charset = cs;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(this.content);
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {
        // The whole encoded array is written and flushed, and the stream is left open for the
        // caller.
        outStream.write(this.content);
        outStream.flush();
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    /**
     * Decodes with the charset the text was encoded in; returns null if it is unavailable.
     */
    @Override
    public String toString() {
        try {
            return new String(this.content, this.charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
