package com.lordarex.sdk;

import android.app.Application;

/**
 * SDK环境预置规则 
 * 渠道在打包SDK环境的时候,需要在AndroidManifest中添加以下字段,保证渠道号一致
 * <string name="x_appid">YOUR_APP_ID</string>
 * <string name="x_appkey">YOUR_APP_KEY</string>
 * <string type="x_subid">无</string>,如果没有子渠道直接删除该字段即可
 * 
 */

/**
 * 
 * 游戏初始化Application,需要将AndroidManifest中的application指向该类,保证初始化成功
 * AndroidManifest中配置:
 * <application
        android:name="com.lordarex.sdk.XApplication" >
 *	
 * 可通过@see XApplication重写以下方法:
 * @see XApplication#onCreate()
 * @see XApplication#onTerminate()
 * @see XApplication#onLowMemory()
 * @see XApplication#onTrimMemory()
 * @see XApplication#onConfigurationChanged(Configuration)
 * 
 */
public class XApplication extends Application {
	@Override
	public void onCreate() {
		// The Application is fully created by the framework before the SDK receives it.
		super.onCreate();
		XPlatform.getInstance().onApplicationCreate(this);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// The framework's own teardown runs first, then the SDK is told the process is ending.
		XPlatform.getInstance().onApplicationTerminate();
	}
}
