/*
 * Declares the hooks a channel implements to follow the game: application init, each Activity
 * lifecycle step, configuration and focus changes, and permission and activity results. It also
 * covers new intents, starting activities, and the class loader and resources the channel
 * supplies.
 */
package com.cybenia.common.distribute.resadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 渠道对游戏Activity生命周期的适配
 */
public interface IActivityAdapter {
    void onApplicationInit(Context application);

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStop(Activity activity);

    void onWindowFocusChanged(boolean hasFocus);

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    ClassLoader getClassLoader();

    Resources getResources();

    /**
     * Unlike onRequestPermissionsResult, this result hook also receives the Activity, with the
     * request code, result code and returned data.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
