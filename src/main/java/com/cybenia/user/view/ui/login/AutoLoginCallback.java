/*
 * Handles the server reply to a stored-credential auto login. The reply goes to submitLogin
 * together with the saved session name and password; on success the view's listener is told after
 * one second, otherwise switchAccount runs and failure 0 is reported.
 */
package com.cybenia.user.view.ui.login;

import com.cybenia.api.ApiCallBack;
import com.cybenia.user.SessionManager;
import com.cybenia.common.util.futils.FLogger;

class AutoLoginCallback implements ApiCallBack {
    final AutoLoginView view;

    AutoLoginCallback(AutoLoginView autoLoginView) {
        this.view = autoLoginView;
    }

    @Override
    public void onFinish(String json) {
        // Mode 1 with password saving; the session is read again when the reply arrives, so it is
        // assumed to still be non-null here.
        if (view.submitLogin(1, true, SessionManager.getInstance().session.userName, SessionManager.getInstance().session.password, json, view.clickListener)) {
            //登录成功
            view.rootView.postDelayed(() -> view.loginCallback.success(), 1000);
        } else {
            //登录失败，切换账号
            FLogger.d("onPostExecute");
            view.switchAccount(view.activity);
            view.loginCallback.onLoginFailure(0);
        }
    }
}
