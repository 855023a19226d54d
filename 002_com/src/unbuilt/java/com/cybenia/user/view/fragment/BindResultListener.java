package com.cybenia.user.view.fragment;

import com.cybenia.common.model.ResultInfo;
import app.sdk.util.ToastUtil;

import com.cybenia.user.distribute.IResultInfoCallBack;

class BindResultListener implements IResultInfoCallBack {
    final LoginFlowCallback loginFlowCallback;

    BindResultListener(LoginFlowCallback loginFlowCallback) {
        this.loginFlowCallback = loginFlowCallback;
    }

    @Override
    public void onResult(ResultInfo resultInfo) {
        if (!loginFlowCallback.bindClickListener.fragment.handleLoginResult(resultInfo)) {
            ToastUtil.showToast(loginFlowCallback.bindClickListener.fragment.activity, resultInfo.msg);
        }
    }
}
