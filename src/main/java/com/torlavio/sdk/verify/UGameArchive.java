/*
 * Plain holder for a cloud-save result: a status, a serial number and the archive text, each set
 * one field at a time.
 */
package com.torlavio.sdk.verify;

/**
 * 云存档结果
 */
public class UGameArchive {

    private int status;
    private int serialNumber;
    private String gameArchive;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getGameArchive() {
        return gameArchive;
    }

    public void setGameArchive(String gameArchive) {
        this.gameArchive = gameArchive;
    }
}
