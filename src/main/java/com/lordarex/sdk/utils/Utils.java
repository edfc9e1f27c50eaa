package com.lordarex.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Null until init; getIdentifier throws NullPointerException before that.
     */
    private static Context context;

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Keeps the application context for getIdentifier.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Id of a resource of the app by its bare name, e.g. ("x_account_view", "layout").
     */
    public static int getIdentifier(String name, String defType) {
        // 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static boolean isLandSpace(Context ctx) {
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13..19.
     */
    public static boolean isMobile(String phone) {
        // Null gives false. All 11 characters must be digits, so spaces or a +86 prefix fail.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * Fen to yuan with two decimals, e.g. 600 gives "6.00".
     */
    public static String changeF2Y(int fen) {
        // Already at scale 2 after the move, so setScale never rounds; -5 gives "-0.05".
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
