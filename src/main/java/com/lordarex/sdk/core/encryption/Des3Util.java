/*
 * Encrypts text with triple DES and returns it as Base64 text.
 */
package com.lordarex.sdk.core.encryption;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) under a 24-character key, as Base64 text.
 */
public class Des3Util {

    private static final String CHARSET = "UTF-8";

    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // The key material is the UTF-8 bytes of the key, not its characters.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(CHARSET), "DESede"));
            // NO_WRAP keeps the Base64 output on one line, with no newlines.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(CHARSET)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, from a bad key to an unknown charset, is rethrown unchecked with its
            // cause kept.
            throw new IllegalStateException("3des encrypt failed", e);
        }
    }
}
