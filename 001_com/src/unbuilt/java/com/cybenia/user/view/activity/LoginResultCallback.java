package com.cybenia.user.view.activity;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;
import app.sdk.util.ToastUtil;

class LoginResultCallback implements IResultInfoCallBack {
    final LoginCheckCallback loginCheck;

    LoginResultCallback(LoginCheckCallback callback) {
        loginCheck = callback;
    }

    @Override
    public void onResult(ResultInfo result) {
        if (!loginCheck.listener.switchActivity.handleLoginResult(result)) {
            ToastUtil.showToast(loginCheck.listener.activity, result.msg);
        }
    }
}
