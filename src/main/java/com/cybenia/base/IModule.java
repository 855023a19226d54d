package com.cybenia.base;

import android.content.Context;

/**
 * A sub-module held by ModuleManager: initialised with the application context, destroyed with
 * the main module.
 */
public interface IModule {
    void init(Context context);

    void destroy();
}
