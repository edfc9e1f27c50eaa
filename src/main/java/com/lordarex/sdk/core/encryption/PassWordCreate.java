/*
 * Builds random strings from 62 letters and digits, using a secure random source.
 */
package com.lordarex.sdk.core.encryption;

import java.security.SecureRandom;

/**
 * Random keys of letters and digits.
 */
public class PassWordCreate {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();

    public String createPassWord(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62. A length of 0 gives an empty string;
            // a negative length throws when the StringBuilder is created.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
