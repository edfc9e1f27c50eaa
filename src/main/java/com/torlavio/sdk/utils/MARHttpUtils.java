/*
 * Blocking form-encoded HTTP requests over HttpURLConnection. httpGet and httpPost both encode
 * params as key=value pairs joined by &. They then hand off to request, which returns a body only
 * for status 200.
 */
package com.torlavio.sdk.utils;

import com.torlavio.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的 http 请求，需在子线程调用；失败时返回 null
 */
public class MARHttpUtils {

    /**
     * Applied separately to connecting and to reading, so one call can wait about 20 seconds in
     * total before failing.
     */
    private static final int TIMEOUT = 10000;

    public static String httpGet(String url, Map<String, String> params) {
        String query = encode(params);
        // Example: url "a?x=1" with query "y=2" gives "a?x=1&y=2", without ? it gives "a?y=2", and
        // an empty query leaves the url unchanged.
        return request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, "GET", null);
    }

    public static String httpPost(String url, Map<String, String> params) {
        // null params encode to an empty string, so the request is still a POST, with an empty
        // body.
        return request(url, "POST", encode(params));
    }

    private static String request(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, counts as failure and returns
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("MARSDK", method + " " + url + " failed with http " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Bytes are gathered first and decoded as UTF-8 only at the end, so multi-byte
            // characters split across buffer reads stay intact.
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            in.close();
            return new String(bos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            Log.w("MARSDK", method + " " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on success, on an exception and on the non-200 return alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // On an encoding error the pairs built so far are returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
