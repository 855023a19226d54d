/*
 * Launch screen that shows no content of its own. In onCreate it starts the activity whose class
 * name is read from the manifest meta-data ALD_GAME_MAIN_ACTIVITY in this package, then finishes.
 * onDestroy clears pending callbacks on the handler whenever one is set.
 */
package com.cybenia.user.view.activity;

import sdk.core.common.util.manifest.ManifestUtil;
import sdk.core.common.util.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 *@description: 闪屏页，直接跳转到游戏主Activity
 */
public class AldSplashActivity extends Activity {


    private Handler handler;

    private View splashView;

    private int delayMillis = 1500;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the main activity is started and this one finished before
        // any content is set.
        launchMainActivity();
        super.onCreate(savedInstanceState);
    }

    private void launchMainActivity() {
        Logger.log("SplashView launcherActivity");
        Intent mainIntent = new Intent();
        // setClassName takes the meta-data value as is, so it must be a full class name inside
        // this app's package.
        mainIntent.setClassName(getPackageName(), ManifestUtil.getMetaData(this, "ALD_GAME_MAIN_ACTIVITY"));
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Logger.log("AldSplashActivity onDestroy");
    }

    public static class SplashVideoView extends RelativeLayout {

        public SplashVideoView(Context context) {
            super(context);
            Handler handler = new Handler();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The delayed relaunch is posted only when splashView is a LinearLayout, 1500 ms after the
        // focus change.
        if (splashView instanceof LinearLayout) {
            handler.postDelayed(() -> {
                Logger.log("AldSplashActivity onWindowFocusChanged()");
                launchMainActivity();
            }, delayMillis);
        }
    }
}
