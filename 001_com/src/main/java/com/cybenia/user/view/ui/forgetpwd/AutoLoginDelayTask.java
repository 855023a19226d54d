package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;

import app.sdk.info.LoginTypes;
import com.cybenia.user.UserManager;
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
        if (panel.stopped || UserManager.getInstance().userInfo == null) {
            return;
        }
        if (LoginTypes.isThirdParty(UserManager.getInstance().userInfo.loginType)) {
            UserSdk.getInstance().loginDistributor.login(
                    activity, UserManager.getInstance().userInfo.loginType, new AutoLoginResultCallback(this));
        } else if (UserManager.getInstance().userInfo.loginType == 9) {
            panel.loginWithAuth(activity);
        } else {
            panel.autoLogin();
        }
    }
}
