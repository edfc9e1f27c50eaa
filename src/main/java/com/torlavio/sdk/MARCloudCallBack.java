/*
 * Single callback through which a cloud save plugin hands back a UGameArchive.
 */
package com.torlavio.sdk;

import com.torlavio.sdk.verify.UGameArchive;

/**
 * 云存档结果回调，status 200 成功，400 失败
 */
public interface MARCloudCallBack {

    void onCloudResult(UGameArchive archive);
}
