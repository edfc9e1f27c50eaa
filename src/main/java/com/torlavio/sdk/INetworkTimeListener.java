/*
 * Receives the result of MARPlatform.getNetworkTime on the main thread.
 */
package com.torlavio.sdk;

/**
 * 网络时间回调；取不到服务器时间时 onFail 给出本地时间
 */
public interface INetworkTimeListener {

    void onSuccess(long serverTime);

    void onFail(long localTime);
}
