/*
 * Builds a signature string from a key returned by PassWordCreate.createPassWord(24), followed by
 * Des3Util's encryption of the data under that key.
 */
package com.lordarex.sdk.core.encryption;

public class Helper {
    /**
     * desc:签名方法
     */
    public static String getSign(String data) {
        PassWordCreate passWordCreate = new PassWordCreate();
        String key = passWordCreate.createPassWord(24);
        data = key + Des3Util.encrypt(data, key);
        return data;
    }
}
