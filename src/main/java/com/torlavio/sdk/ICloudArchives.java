/*
 * Cloud save plugin contract: each call names a save slot by serialNumber and reports its outcome
 * through the MARCloudCallBack.
 */
package com.torlavio.sdk;

/**
 * 云存档插件
 */
public interface ICloudArchives {

    void updateGameArchive(String gameArchive, int serialNumber, MARCloudCallBack callBack);

    void getGameArchive(int serialNumber, MARCloudCallBack callBack);

    void clearGameArchive(int serialNumber, MARCloudCallBack callBack);
}
