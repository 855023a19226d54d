/*
 * Handles the result of a third-party SDK login: a successful result is passed on for the account
 * switch, and any other result's message is shown as a toast.
 */
package com.cybenia.user.view.activity;

import sdk.core.common.util.ToastUtil;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

class LoginResultCallback implements IResultInfoCallBack {
    final LoginCheckCallback loginCheck;

    LoginResultCallback(LoginCheckCallback callback) {
        loginCheck = callback;
    }

    @Override
    public void onResultReceived(ResultInfo result) {
        if (!loginCheck.listener.switchActivity.handleLoginResult(result)) {
            ToastUtil.showToast(loginCheck.listener.activity, result.msg);
        }
    }
}
