/*
 * Connects the cloud archive interface to the CloudArchiveSDK singleton. The constructor
 * initialises the singleton with the shared SDK parameters, and each archive operation is passed
 * straight through with its callback.
 */
package com.torlavio.sdk;

import android.app.Activity;

public class CloudArchive implements ICloudArchives {

    /**
     * Must run before any archive call, since init loads the app ID and key that every request
     * signs with.
     */
    public CloudArchive(Activity context) {
        CloudArchiveSDK.getInstance().init(MARSDK.getInstance().getSDKParams());
    }


    @Override
    public void updateGameArchive(String gameArchive, int serialNumber,
                                  MARCloudCallBack callBack) {
        CloudArchiveSDK.getInstance().updateGameArchive(gameArchive, serialNumber, callBack);
    }

    @Override
    public void getGameArchive(int serialNumber, MARCloudCallBack callBack) {
        CloudArchiveSDK.getInstance().getGameArchive(serialNumber, callBack);
    }

    @Override
    public void clearGameArchive(int serialNumber, MARCloudCallBack callBack) {
        CloudArchiveSDK.getInstance().clearGameArchive(serialNumber, callBack);
    }
}
