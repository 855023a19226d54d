/*
 * Receives the result of the login started by LoginFlowCallback and shows resultInfo.msg as a
 * toast on the fragment's activity whenever handleLoginResult returns false.
 */
package com.cybenia.user.view.fragment;

import app.sdk.result.ResultInfo;
import app.sdk.util.ToastUtil;

import com.cybenia.user.channel.LoginCallback;

class BindResultListener implements LoginCallback {
    final LoginFlowCallback loginFlowCallback;

    BindResultListener(LoginFlowCallback loginFlowCallback) {
        this.loginFlowCallback = loginFlowCallback;
    }

    @Override
    public void onLoginResult(ResultInfo resultInfo) {
        // The fragment is reached through the flow callback and its click listener, because this
        // class holds no direct reference to it.
        if (!loginFlowCallback.bindClickListener.fragment.handleLoginResult(resultInfo)) {
            ToastUtil.showToast(loginFlowCallback.bindClickListener.fragment.activity, resultInfo.msg);
        }
    }
}
