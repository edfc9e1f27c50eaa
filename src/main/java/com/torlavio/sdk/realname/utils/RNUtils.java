/*
 * Static checks for 18-character ID numbers and names, plus age calculation from the birth date
 * inside an ID number.
 */
package com.torlavio.sdk.realname.utils;

import java.util.Calendar;

/**
 * 实名认证工具类
 */
public class RNUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 根据身份证号(第7到14位的出生日期)计算在time时刻的周岁年龄
     */
    public static int getAgeByIdCard(String idCard, long time) {
        // Assumes at least 14 characters with digits at positions 6 to 13; otherwise substring or
        // parseInt throws.
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        //还没过生日
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * 18位身份证号: 前17位数字, 最后一位是按权重算出的校验码
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Only the first 17 characters are weighted, and the regex has already made them
            // digits, so charAt minus '0' is 0 to 9.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes CHECK_CODES; for example, a remainder of 2 requires X as the last
        // character, in either case.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 姓名: 2到20个汉字, 可含少数民族姓名的间隔号
     */
    public static boolean isName(String name) {
        // Trims first, so surrounding spaces pass but any space inside the name fails the pattern.
        return name != null && name.trim().matches("[\\u4e00-\\u9fa5·]{2,20}");
    }
}
