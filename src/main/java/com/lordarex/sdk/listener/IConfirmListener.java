/*
 * Callback pair for a confirm dialog: one for confirm, one for cancel.
 */
package com.lordarex.sdk.listener;

public interface IConfirmListener {
    /**
     * 点击确定按钮后回调
     * */
    public void onConfirm();
    /**
     * 点击取消按钮后回调
     * */
    public void onCancel();
}
