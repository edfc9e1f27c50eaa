/*
 * Callback pair for the exit prompt: exit the game or cancel.
 */
package com.lordarex.sdk.listener;

public interface ISDKExitListener {

    /**
     * 退出游戏
     * */
    public abstract void onExit();

    /**
     * 取消退出
     * */
    public abstract void onCancel();
}
