/*
 * Application subclass that forwards its attachBaseContext and onCreate callbacks to the
 * AldGameManger singleton, so the SDK receives both process-start hooks.
 */
package com.cybenia.sdk;

import android.app.Application;
import android.content.Context;

/**
 * 通过manifiest设置来启动改类，或者可集成此类
 */
public class AldApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AldGameManger.getInstance().applicationOnCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AldGameManger.getInstance().applicationAttachBaseContext(base);
    }


}
