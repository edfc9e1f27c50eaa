/*
 * Shared HTTP constants: 5000 ms timeouts, the default charset, two MIME types and the
 * Content-Type charset joiner.
 */
package com.lordarex.sdk.core.http.utils;

public class HTTP {
    public static final int TIMEOUT_MILLIS = 5 * 1000;
    public static final String UTF8 = "UTF-8";
    public static final String URLENCODED_FORM_TYPE = "application/x-www-form-urlencoded";
    public static final String PLAIN_TEXT_TYPE = "text/plain";
    public static final String CHARSET_PARAM = "; charset=";
}
