/*
 * Turns a parameter map into a form body: HttpUtils.format renders the pairs as one string, which
 * StringEntity encodes in the charset and labels application/x-www-form-urlencoded.
 */
package com.lordarex.sdk.core.http.entity;

import com.lordarex.sdk.core.http.utils.HTTP;
import com.lordarex.sdk.core.http.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class UrlEncodedFormEntity extends StringEntity {

    public UrlEncodedFormEntity(final Map<String,String> params) throws UnsupportedEncodingException {
        this(params, HTTP.UTF8);
    }

    public UrlEncodedFormEntity(final Map<String,String> params, final String charset) throws UnsupportedEncodingException {
        super(HttpUtils.format(params, charset), HTTP.URLENCODED_FORM_TYPE, charset);
    }

}
