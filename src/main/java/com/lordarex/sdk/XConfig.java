/*
 * Holds the game's app id, app key, optional sub-channel id and screen orientation supplied at SDK
 * init, and checks that both required credentials are present.
 */
package com.lordarex.sdk;

import android.text.TextUtils;

 /**
 * 
 * 游戏初始化环境传入的基本信息
 * 
 */
public class XConfig {

	private String gameAppId;
	private String appKey;
	/**
	 *  默认方向为竖屏
     */
	private int orientation = ORIENTATION_PORTRAIT;
	private String subMasterId;

    /**
     * 横屏
     */
    public static final int ORIENTATION_LANDSCAPE = 1;

    /**
     * 竖屏
     */
	public static final int ORIENTATION_PORTRAIT = 0;

	public XConfig(String gameAppId, String appKey, String subMasterId, int orientation) {
		this.gameAppId = gameAppId;
		this.appKey = appKey;
		this.orientation = orientation;
		this.subMasterId = subMasterId;
	}

	public String getGameAppId() {
		return gameAppId;
	}

	public String getSubMasterId() {
		return subMasterId;
	}

	public String getAppKey() {
		return appKey;
	}

	/**
	 * Fails when either the app id or the app key is null or empty; a missing sub-channel id is
	 * allowed.
	 */
	public boolean initFail(){
		return TextUtils.isEmpty(gameAppId) || TextUtils.isEmpty(appKey);
	}

	/**
	 * Any orientation value other than 1 counts as portrait.
	 */
	public boolean isLandscape() {
		return orientation == ORIENTATION_LANDSCAPE;
	}
}
