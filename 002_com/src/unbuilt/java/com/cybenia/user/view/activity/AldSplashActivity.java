/*
 * Skips any splash screen and forwards straight to the game's main activity, whose class name
 * comes from the manifest meta-data key ALD_GAME_MAIN_ACTIVITY and is resolved inside this app's
 * own package. onCreate starts that activity and finishes this one before any layout is set.
 * onDestroy clears any pending handler callbacks so a delayed launch cannot run after the activity
 * is gone.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.sdk.core.util.device.AppInfo;

import com.cybenia.common.util.futils.FLogger;

public class AldSplashActivity extends Activity {


    private Handler handler;

    /**
     * Builds an explicit intent from the package name plus the meta-data class name, starts it,
     * and calls finish so this activity leaves the back stack; every caller therefore ends this
     * screen.
     */
    private void launchMainActivity(){
        FLogger.d("SplashView launcherActivity");
        Intent mainIntent = new Intent();
        String launcherActivity = AppInfo.getMetaData(this, "ALD_GAME_MAIN_ACTIVITY");
        mainIntent.setClassName(getPackageName(), launcherActivity);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        launchMainActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        FLogger.d("AldSplashActivity onDestroy");
    }

    private View rootView;
    /**
     * Delay in milliseconds, 1500, before the launch posted from onWindowFocusChanged.
     */
    private  int splashDelay = 1500;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A delayed launch is posted only when the root view is a LinearLayout; while rootView is
        // null, instanceof is false and nothing is posted.
        if (rootView instanceof LinearLayout){
            handler.postDelayed(() ->{FLogger.d("AldSplashActivity onWindowFocusChanged()");launchMainActivity();}, splashDelay);
        }
    }

    public static class SplashVideoView extends RelativeLayout {
        public SplashVideoView(Context context) {
            super(context);
            Handler mHandler = new Handler();
        }
    }
}
