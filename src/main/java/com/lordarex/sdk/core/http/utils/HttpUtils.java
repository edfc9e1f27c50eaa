package com.lordarex.sdk.core.http.utils;

import com.lordarex.sdk.core.http.ssl.NullHostNameVerifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {

    /**
     * Form encoding "k1=v1&k2=v2" in the given charset; null for null params. A null value is
     * sent as "".
     */
    public static String format(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        if (params == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order. Pass a sorted map when the order matters.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=');
            // URLEncoder turns a space into "+", so "a b" is sent as "a+b".
            sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
        }
        return sb.toString();
    }

    /**
     * Sets NullHostNameVerifier as the default for https connections opened after this.
     */
    public static void appendDefaultSSLConfig() {
        // The verifier is set once. Repeated calls leave the installed one in place.
        if (!(HttpsURLConnection.getDefaultHostnameVerifier() instanceof NullHostNameVerifier)) {
            HttpsURLConnection.setDefaultHostnameVerifier(new NullHostNameVerifier());
        }
    }

    /**
     * The whole response body as UTF-8 text.
     */
    public static String parseHttpResponse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        // in is closed here after being read to the end.
        in.close();
        return out.toString(HTTP.UTF8);
    }
}
