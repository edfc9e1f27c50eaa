/*
 * Reports whether the Alipay or WeChat app is installed by asking the package manager for the
 * package info of a fixed package name.
 */
package com.lordarex.sdk.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查支付宝、微信客户端是否已安装
 */
public class ApkCheckUtils {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static boolean isAlipayInstalled(Context ctx) {
        return isInstalled(ctx, ALIPAY_PACKAGE);
    }

    public static boolean isWeixinInstalled(Context ctx) {
        return isInstalled(ctx, WEIXIN_PACKAGE);
    }

    private static boolean isInstalled(Context ctx, String packageName) {
        try {
            // Flag 0 asks for no extra detail. A package that is not found throws
            // NameNotFoundException, which turns into false.
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
