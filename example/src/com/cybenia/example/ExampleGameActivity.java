package com.cybenia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: a plain Activity doing what a game does with the SDK. It initializes in
 * onCreate, logs in once init has finished and again after a logout, forwards its lifecycle and prints every callback.
 */
public class ExampleGameActivity extends Activity {

    /** Every SDK callback this game got, in order, as printed. */
    public final List<String> callbacks = new ArrayList<>();

    private void print(String line) {
        callbacks.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AldGameManger.getInstance().init(this, new AldGameManger.SDKCallback() {
            @Override
            public void onInitFinished(boolean success) {
                print("onInitFinished " + success);
                if (success) {
                    AldGameManger.getInstance().login(ExampleGameActivity.this);
                }
            }

            @Override
            public void onLoginFinished(boolean success, AldUserData user) {
                print("onLoginFinished " + success + (user == null ? "" : " uid=" + user.getUserId()));
            }

            @Override
            public void onLogout() {
                print("onLogout");
                // Back to the title screen, which logs in again (after a switch of account, as the new account).
                AldGameManger.getInstance().login(ExampleGameActivity.this);
            }

            @Override
            public void onPayFinished(boolean success, OrderInfo orderInfo) {
                print("onPayFinished " + success);
            }

            @Override
            public void onExit(boolean channelExit) {
                print("onExit " + channelExit);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AldGameManger.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AldGameManger.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AldGameManger.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AldGameManger.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AldGameManger.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AldGameManger.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AldGameManger.getInstance().onWindowFocusChanged(hasFocus, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AldGameManger.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AldGameManger.getInstance().exit(this);
    }
}
