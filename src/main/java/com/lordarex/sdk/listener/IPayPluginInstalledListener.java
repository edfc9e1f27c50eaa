/*
 * Single callback invoked once the payment plugin has been installed.
 */
package com.lordarex.sdk.listener;

public interface IPayPluginInstalledListener {

    /**
     * 安装支付插件
     * */
    public void onInstalled();
}
