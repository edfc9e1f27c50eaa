package com.lordarex.sdk.core.encryption;

public class Helper {
    /**
     * desc:签名方法
     */
    public static String getSign(String filed) {
        PassWordCreate passWordCreate = new PassWordCreate();
        String des = passWordCreate.createPassWord(24);
        filed = des + Des3Util.encrypt(filed, des);
        return filed;
    }
}
