/*
 * Runnable that LoginResultHandler posts to the UI thread after a successful login; it logs, then
 * finishes the handler's activity.
 */
package com.cybenia.user.view.activity;

import com.cybenia.common.util.futils.Logger;

class LoginResultFinisher
        implements Runnable {
    final LoginResultHandler handler;

    LoginResultFinisher(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Logger.d("LoginActivity.class--onCreate()--loginResultListener: success");
        this.handler.activity.finish();
    }
}
