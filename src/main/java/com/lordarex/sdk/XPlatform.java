package com.lordarex.sdk;

import android.app.Activity;
import android.app.Application;

import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.flowview.FloatingView;
import com.lordarex.sdk.listener.ILogoutListener;
import com.lordarex.sdk.listener.IRegisterListener;
import com.lordarex.sdk.listener.ISDKExitListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKLoginListener;
import com.lordarex.sdk.listener.ISDKPayListener;
import com.lordarex.sdk.service.SdkManager;
import com.lordarex.sdk.utils.GlobalRequestFactory;

/**
 * Facade over the SdkManager and GlobalRequestFactory singletons. Its only state of its own is the
 * float-ball flag.
 */
public class XPlatform {

	private static XPlatform instance;
	
	/**
	 * Static, so one flag covers all callers and can be set before getInstance() is ever called.
	 * It defaults to showing the ball.
	 */
	private static boolean isVisableFloatBall = true;

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static XPlatform getInstance() {
		if(instance == null) {
			instance = new XPlatform();
		}
		
		return instance;
	}
	
    /**
     * 设置悬浮按钮是否显示，true显示，false不显示
     * @param isVisable 是否显示(true显示,false不显示)
     */
	public static void setIsVisableFloatBall(boolean isVisable){
		
		isVisableFloatBall = isVisable;
	}

    /**
     * 返回悬浮按钮是否显示状态(true显示,false不显示)
     */
	public static boolean isVisableFloatBall(){
		
		return isVisableFloatBall;
	}
	
	/** 
	 * 让悬浮窗显示
	 */
	public void showFloatWindow() {
		// A view that is already visible returns early. Otherwise the show is skipped when the
		// flag is off, so only a hidden view with the flag on reaches showFloatView.
		if(FloatingView.getInstance().isVisable()){
			return;
		} else{
			if(!isVisableFloatBall()){
				return;
			}
		}
		SdkManager.getInstance().showFloatView();
	}

    /**
     * 让悬浮窗隐藏
     */
	public void hideFloatWindow() {
		// Hiding ignores the flag, so it still works after display was turned off.
		SdkManager.getInstance().hideFloatView();
	}

    /**
     * 处理需要做的操作(需要在activity中调用onNewIntent方法)
     */
	public void onNewIntent(){
		SdkManager.getInstance().onNewIntent();
	}

    /**
     * 游戏初始化调用
     * @param context Activity
     * @param cfg 游戏传入的初始化信息
     * @param listener  SDK初始化状态回调
     * @param logoutListener  SDK用户成功退出时回调
     * @param registerListener  SDK用户注册成功时回调
     */
	public void init(Activity context, XConfig cfg, ISDKListener listener,ILogoutListener logoutListener,
                     IRegisterListener registerListener){
		SdkManager.getInstance().init(context, cfg, listener,logoutListener,registerListener);
	}

    /**
     *  游戏登录方式回调
     * @param listener  SDK游戏登陆回调
     */
	public void login(ISDKLoginListener listener){
		SdkManager.getInstance().login(listener);
	}

    /**
     * 游戏静默登录回调
     * @param listener  SDK游戏登陆回调
     */
	public void quietLogin(ISDKLoginListener listener){
		SdkManager.getInstance().quietLogin(listener);
	}

    /**
     * 游戏退出登录
     */
	public void logout(){
		SdkManager.getInstance().logout();
	}

    /**
     * 游戏支付调用
     * @param context  Activity
     * @param order  支付相关信息
     * @param listener  SDK支付回调
     */
	public void pay(Activity context, PayOrder order, ISDKPayListener listener){
		SdkManager.getInstance().pay(context, order, listener);
	}
	
	/**
     * 结束游戏调用方法
     * @param context  Activity
     * @param listener  SDK退出回调
     */
	public void exit(Activity context, ISDKExitListener listener){
		SdkManager.getInstance().exit(context, listener);
	}
	
	/**
	 * 游戏初始化后调用
	 * @param application  全局ApplicationContext
	 */
	public void onApplicationCreate(Application application){
		SdkManager.getInstance().onApplicationCreate(application);
	}
	
	/**
	 * 游戏结束时调用
	 */
	public void onApplicationTerminate(){
		SdkManager.getInstance().onApplicationTerminate();
	}
	
	/**
	 * SDK销毁调用
	 */
	public void destroy(){
		SdkManager.getInstance().destroy();
	}
	
	/**
	 * 设置需要读写权限时的回调
	 * @param context Activity
	 * @param requestCode int
	 * @param permissions String[]
	 * @param grantResults int[] 
	 */
	public void onRequestPermissionsResult(Activity context, int requestCode,String[] permissions,int[] grantResults){
		// Permission results go to GlobalRequestFactory, not SdkManager. The game's activity must
		// forward its own onRequestPermissionsResult here.
		GlobalRequestFactory.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
	}

	/**
	 * 切换账号
	 */
	public void switchAccount(){
		SdkManager.getInstance().switchcurrentAccount();
	}



}
