package com.cybenia.user.view.fragment;

import com.cybenia.common.model.ResultInfo;

import com.cybenia.user.distribute.IResultInfoCallBack;

class LoginFlowCallback implements IResultInfoCallBack {
    final BindClickListener bindClickListener;

    LoginFlowCallback(BindClickListener bindClickListener) {
        this.bindClickListener = bindClickListener;
    }

    @Override
    public void onResult(ResultInfo resultInfo) {
        if (!bindClickListener.fragment.handleLoginResult(resultInfo)) {
            bindClickListener.fragment.bindListener = new BindResultListener(this);
            bindClickListener.loginHandler.login(bindClickListener.fragment.activity, bindClickListener.fragment.bindListener);
        }
    }
}
