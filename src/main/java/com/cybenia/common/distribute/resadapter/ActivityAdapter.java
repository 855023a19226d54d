/*
 * Singleton that receives Activity lifecycle calls and keeps an application Context in a static
 * field, so getResId can look up resource ids by name. The context is set by onApplicationInit and
 * is cleared in onDestroy. onCreate fills it from the activity only when it is still empty.
 * Resource lookups therefore work only between those calls. Most lifecycle methods only log under
 * TAG.
 */
package com.cybenia.common.distribute.resadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

public class ActivityAdapter implements IActivityAdapter {
    public static String TAG = "";
    public static Context mContext;

    private boolean atPay = false;


    /**
     * Searches only the app's own package, e.g. getResId("icon", "drawable").
     * Resources.getIdentifier returns 0 when nothing matches, and a null mContext throws
     * NullPointerException.
     */
    public static int getResId(String str, String type) {
        String pkg = mContext.getPackageName();
        Resources resources = mContext.getResources();
        int resid = resources.getIdentifier(str, type, pkg);
        return resid;
    }


    @Override
    public void onApplicationInit(Context application) {
        mContext = application;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) { }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        // Runs only when onApplicationInit has not already set the context, so a context stored
        // earlier is kept.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
    }
    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }
    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        Log.d(TAG, "atPay=======" + atPay);
        if(atPay){
            atPay = false;

        }
    }
    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) { }
    @Override
    public void startActivity(Intent intent) {

    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) { }
    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }
    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        // After this, getResId throws until onApplicationInit or onCreate sets the context again.
        mContext=null;
    }
    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }
    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    // 静态内部类方法,实现懒加载
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }
    /**
     * Every call returns the same instance, so its atPay flag is shared by all callers.
     */
    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

}
