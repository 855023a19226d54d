package com.cybenia.user.view.fragment;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;
import app.sdk.util.ToastUtil;

class BindResultCallback implements IResultInfoCallBack {
    final LoginResultCallback loginCallback;

    BindResultCallback(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onResult(ResultInfo info) {
        AccountBindMainFragment fragment;
        if (!loginCallback.listener.fragment.handleLoginResult(info)) {
            fragment = loginCallback.listener.fragment;
            ToastUtil.showToast(fragment.bindActivity, info.msg);
        }
    }
}
