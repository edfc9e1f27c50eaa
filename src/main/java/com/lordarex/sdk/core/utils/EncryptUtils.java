/*
 * Hashes text into the lower-case hex MD5 form that GUtils.md5Sign uses for signing.
 */
package com.lordarex.sdk.core.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * Lower-case hex md5 of the UTF-8 bytes of s.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a byte of -1 print as "ff" rather than a sign-extended
                // value, and %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null s also ends up here: its NullPointerException is wrapped as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
