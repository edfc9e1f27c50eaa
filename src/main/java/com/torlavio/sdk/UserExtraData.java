/*
 * Role data the game passes to the user plugin's submitExtraData.
 */
package com.torlavio.sdk;

/**
 * 游戏上报的角色数据，dataType 3 为角色登录
 */
public class UserExtraData {

    private int dataType;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
