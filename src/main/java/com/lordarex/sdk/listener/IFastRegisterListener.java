/*
 * Callback with a single method, called when quick binding fails.
 */
package com.lordarex.sdk.listener;

public interface IFastRegisterListener {
    /**
     *快速绑定失败的时候回调
     * */
    public void failed();
}
