/*
 * Login result carrying a success flag together with the server and channel identities of the
 * user.
 */
package com.torlavio.sdk.verify;

/**
 * MAR 服务器的登录验证结果；userID 是服务器的用户id，sdkUserID 是渠道(账号SDK)的用户id
 */
public class UToken {

    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String username;
    private String token;

    /**
     * 验证失败
     */
    public UToken() {
    }

    /**
     * The only way to get suc true; the no-argument constructor leaves it false and every string
     * null.
     */
    public UToken(String userID, String sdkUserID, String username, String token) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }
}
