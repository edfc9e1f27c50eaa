/*
 * Button actions for MARNetworkDialog: retry is the positive button, exit the negative.
 */
package com.torlavio.sdk.permission;

/**
 * 无网络提示框的按钮回调
 */
public interface INetworkListener {

    void retry();

    void exit();
}
