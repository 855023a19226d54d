/*
 * Runs a deferred auto login from the saved session and picks a path by its login type: a
 * third-party check through the SDK router, guestLogin for type 9, or autoLogin for any other
 * type.
 */
package com.cybenia.user.view.ui.login;

import android.app.Activity;

import app.sdk.result.StatusChecker;

import com.cybenia.user.SessionManager;
import com.cybenia.user.UserManager;

/**
 * 延迟触发的自动登录
 */
class AutoLoginRunnable implements Runnable {

    final AutoLoginView view;
    final Activity activity;

    AutoLoginRunnable(AutoLoginView autoLoginView, Activity activity) {
        this.view = autoLoginView;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A run that comes after the view is cancelled, or when no session is saved, does nothing.
        if (view.cancelled || SessionManager.getInstance().session == null) {
            return;
        }
        // 第三方登录方式
        if (StatusChecker.getInstance().isThirdPartyLogin(SessionManager.getInstance().session.loginType)) {
            // The router's result goes to LoginTypeCallback, which uses this runnable's view and
            // activity.
            UserManager.getInstance().sdkRouter.checkLoggedByType(activity, SessionManager.getInstance().session.loginType, new LoginTypeCallback(this));
        } else {
            if (SessionManager.getInstance().session.loginType == 9) {
                view.guestLogin(activity);
            } else {
                //自动登录
                view.autoLogin();
            }
        }
    }

}
