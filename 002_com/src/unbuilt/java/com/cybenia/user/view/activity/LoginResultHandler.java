/*
 * Relays login outcomes to LoginActivity: success finishes it on the UI thread via
 * LoginResultFinisher; any failure code except 1 returns to the main login screen.
 */
package com.cybenia.user.view.activity;

import com.cybenia.common.util.futils.Logger;

class LoginResultHandler
        implements LoginActivity.LoginResultListener {
    final LoginActivity activity;

    LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        this.activity.runOnUiThread(new LoginResultFinisher(this));
    }

    @Override
    public void onLoginFailure(int code) {
        Logger.d("LoginActivity.class--onCreate()--loginResultListener: failure " + code);
        // Code 1 leaves the current screen as it is; for example, code 2 shows the main login
        // screen.
        if (code != 1) {
            this.activity.showMainLoginView();
        }
    }
}
