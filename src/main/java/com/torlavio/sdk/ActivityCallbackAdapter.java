/*
 * Base class with empty lifecycle hooks for the game activity. A subclass overrides only the hooks
 * it needs, and the rest do nothing.
 */
package com.torlavio.sdk;

import android.content.Intent;

/**
 * 游戏 Activity 生命周期回调，通过 MARSDK.setActivityCallback 注册，只需重写用到的方法
 */
public class ActivityCallbackAdapter {

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The request code and arrays are passed through as the activity received them.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
