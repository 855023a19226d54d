/*
 * Splash entry point that, as written, starts the game's main activity straight away. onCreate
 * calls launcherActivity before super.onCreate, which builds an explicit intent to the class named
 * by the "ALD_GAME_MAIN_ACTIVITY" meta-data in this package, starts it and finishes. Helpers build
 * two splash views: a white, padded logo image, and SplashVideoView, which plays a raw video and
 * then reports through a ResultCallBack that also leads to launcherActivity. The Handler in handle
 * delays the launch by showTime after window focus when the content view is the logo layout, and
 * onDestroy clears its pending work.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.cybenia.common.callback.ResultCallBack;
import com.cybenia.common.util.futils.FLogger;

import java.util.List;
import app.sdk.util.ResourceUtil;
import com.cybenia.common.util.device.DeviceUtils;

public class AldSplashActivity extends Activity {

    private View view;
    /**
     * Delay in milliseconds between gaining window focus and launching the main activity when the
     * logo view is shown.
     */
    private int showTime = 1500;
    private Handler handle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        launcherActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing callbacks and messages with a null token drops any pending delayed launch, so
        // it cannot start the main activity after this one is destroyed.
        if (handle != null) {
            handle.removeCallbacksAndMessages(null);
            handle = null;
        }
        FLogger.d("AldSplashActivity onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the image splash, a LinearLayout, uses the timed launch; the video splash launches
        // from its own callback instead.
        if (view instanceof LinearLayout) {
            handle.postDelayed(() -> {
                FLogger.d("AldSplashActivity onWindowFocusChanged()");
                launcherActivity();
            }, showTime);
        }
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按钮
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            final Window _window = getWindow();
            WindowManager.LayoutParams params = _window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            _window.setAttributes(params);
        }
    }


    private View initSplashVideoView() {
        SplashVideoView splashVideoView = new SplashVideoView(this);
        // Success and failure both launch the main activity, so the game starts whatever the video
        // reports.
        splashVideoView.showSplashView(this, new ResultCallBack() {
            @Override
            public void onSuccess(String msg) {
                FLogger.d("splashVideoView onSuccess msg=" + msg);
                launcherActivity();
            }

            @Override
            public void onFailed(String msg) {
                FLogger.d("splashVideoView onFailed msg=" + msg);
                launcherActivity();
            }
        });
        return splashVideoView;
    }


    private View initSplashImageView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setPadding(50, 0, 50, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The drawable is resolved by name at runtime through ResourceUtil rather than through a
        // generated R constant.
        int resId = ResourceUtil.getResId(this, "drawable", "ald_vt_logo");
        imageView.setImageResource(resId);
        linearLayout.addView(imageView);

        return linearLayout;
    }

    private void launcherActivity() {
        FLogger.d("SplashView launcherActivity");
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), DeviceUtils.getMetaData(this,
                "ALD_GAME_MAIN_ACTIVITY"));
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing Back in the game does not
        // return to it.
        finish();
    }


    public boolean isIntentExisting(Context context) {

        // The package name is used as an intent action. The method returns true when at least one
        // activity handles that action with the default category.
        String action = getApplication().getPackageName();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;

    }


    /**
     * Centres an 800x800 video on a near-white background, with a same-sized white overlay kept
     * hidden until playback ends so that the last frame is covered before the callback fires.
     */
    public static class SplashVideoView extends RelativeLayout {

        int backgroundColor; //白色背景
        VideoView splashVideoView;
        View whiteView;
        Handler mVideoViewHandler = new Handler();

        public SplashVideoView(Context context) {
            super(context);
        }

        public void showSplashView(Activity activity, ResultCallBack callBack) {

            backgroundColor = Color.parseColor("#FEFEFE");
            whiteView = new View(activity);
            whiteView.setBackgroundColor(backgroundColor);
            whiteView.setVisibility(View.GONE);
            splashVideoView = initVideoView(activity, callBack);
            // Both children share these params, so the overlay sits exactly over the video when it
            // is shown.
            LayoutParams layoutParams = new LayoutParams(800, 800);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setBackgroundColor(backgroundColor);
            addView(splashVideoView, layoutParams);
            addView(whiteView, layoutParams);
        }

        public VideoView initVideoView(Activity activity, ResultCallBack callBack) {

            VideoView splashVideoView = new VideoView(activity);
            Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + ResourceUtil.getResId(activity, "raw", "ald_sp"));
            splashVideoView.setVideoURI(uri);
            // Positions playback 2 ms into the video before it starts.
            splashVideoView.seekTo(2);
            splashVideoView.setFocusable(true);
            splashVideoView.setZOrderOnTop(true);
            splashVideoView.requestFocus();
            splashVideoView.setBackgroundColor(Color.WHITE);
            splashVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    splashVideoView.start();
                    FLogger.d("splashVideoView onPrepared");
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Returning true consumes every info event from the player.
                            return true;
                        }
                    });
                }
            });
            splashVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    FLogger.d("splashVideoView what=" + what + "extra=" + extra);
                    // Returning true reports the error as handled, so MediaPlayer does not go on
                    // to call the completion listener.
                    return true;
                }
            });

            splashVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    splashVideoView.setBackgroundColor(backgroundColor);
                    whiteView.setVisibility(View.VISIBLE);
                    // The 100 ms delay lets the white overlay be drawn before the callback, which
                    // in the activity starts the main activity.
                    mVideoViewHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess("");
                        }
                    }, 100);
                }
            });

            return splashVideoView;

        }
    }


}
