/*
 * Receives a request's one outcome: a parsed RealNameInfo, or a bare failure signal.
 */
package com.torlavio.sdk.realname.protocol.base;

import com.torlavio.sdk.realname.data.RealNameInfo;

/**
 * 实名认证结果回调, 可能不在UI线程
 */
public interface IRealNameResultListener {

    void onRealNameSuccess(RealNameInfo info);

    void onRealNameFailed();
}
