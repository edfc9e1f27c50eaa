/*
 * Receives a payment outcome: an order number on success, or an integer code on failure.
 */
package com.lordarex.sdk.plugin.listener;

public interface ISDKPayListener {
    void onSuccess(String payOrderNum);
    void onFailed(int code);
}
