/*
 * Holds one user's real-name result; with no setters, the fields keep the values given by one of
 * the two constructors.
 */
package com.torlavio.sdk.realname.data;

import com.torlavio.sdk.realname.utils.RNUtils;

/**
 * 用户的实名信息
 */
public class RealNameInfo {

    private String userID;
    /**
     * 渠道实名只给出年龄, 这时为null
     */
    private String idCard;
    /**
     * 服务器给出结果的时间(毫秒), 年龄按这个时间算
     */
    private long time;
    private int age;

    /**
     * Derives age from the ID number at the server's time, so a malformed idCard throws here,
     * which RealNameVerify turns into a failure.
     */
    public RealNameInfo(String userID, String idCard, long time) {
        this.userID = userID;
        this.idCard = idCard;
        this.time = time;
        this.age = RNUtils.getAgeByIdCard(idCard, time);
    }

    /**
     * Used when only an age is known, as with channel results; idCard stays null.
     */
    public RealNameInfo(String userID, int age, long time) {
        this.userID = userID;
        this.age = age;
        this.time = time;
    }

    public String getUserID() {
        return userID;
    }

    public String getIdCard() {
        return idCard;
    }

    public long getTime() {
        return time;
    }

    public int getAge() {
        return age;
    }
}
