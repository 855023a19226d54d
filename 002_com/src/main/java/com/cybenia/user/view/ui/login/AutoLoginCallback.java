package com.cybenia.user.view.ui.login;

import com.cybenia.api.ApiCallback;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.user.SessionManager;

class AutoLoginCallback implements ApiCallback {
    final AutoLoginView view;

    AutoLoginCallback(AutoLoginView autoLoginView) {
        this.view = autoLoginView;
    }

    @Override
    public void onFinish(String json) {
        if (view.submitLogin(1, true, SessionManager.getInstance().session.userName, SessionManager.getInstance().session.password, json, view.clickListener)) {
            //登录成功
            view.rootView.postDelayed(new AutoLoginDelayRunnable(this), 1000);
        } else {
            //登录失败，切换账号
            Logger.d("onPostExecute");
            view.switchAccount(view.activity);
            view.loginCallback.onLoginFailure(0);
        }
    }
}
