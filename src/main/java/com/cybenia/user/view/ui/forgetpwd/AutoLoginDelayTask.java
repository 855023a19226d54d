/*
 * Runnable that AutoLoginPanel posts two seconds after it is built; it picks the login route from
 * the saved session's login type. Third-party types ask thirdPartySdks.isLogged2 and continue in
 * AutoLoginResultCallback, type 9 goes through loginWithAuth, and every other type goes through
 * autoLogin.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;

import app.sdk.info.LoginTypes;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.UserSdk;

class AutoLoginDelayTask implements Runnable {
    final AutoLoginPanel panel;
    final Activity activity;

    AutoLoginDelayTask(final AutoLoginPanel panel, final Activity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing once switchAccount or cancelAutoLogin has set stopped, or when no session
        // is loaded.
        if (panel.stopped || AldUserInitData.getInstance().mSession == null) {
            return;
        }
        if (LoginTypes.isThirdParty(AldUserInitData.getInstance().mSession.loginType)) {
            UserSdk.getInstance().thirdPartySdks.isLogged2(
                    activity, AldUserInitData.getInstance().mSession.loginType, new AutoLoginResultCallback(this));
        } else if (AldUserInitData.getInstance().mSession.loginType == 9) {
            panel.loginWithAuth(activity);
        } else {
            panel.autoLogin();
        }
    }
}
