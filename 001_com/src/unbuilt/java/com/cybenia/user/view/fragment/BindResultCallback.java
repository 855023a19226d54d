/*
 * Shows the login outcome after the login started by LoginResultCallback finishes: the result goes
 * to the fragment's handleLoginResult, and only when that returns false is info.msg shown as a
 * toast.
 */
package com.cybenia.user.view.fragment;

import sdk.core.common.util.ToastUtil;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

class BindResultCallback implements IResultInfoCallBack {
    final LoginResultCallback loginCallback;

    BindResultCallback(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onResultReceived(ResultInfo info) {
        AccountBindMainFragment fragment;
        if (!loginCallback.listener.fragment.handleLoginResult(info)) {
            fragment = loginCallback.listener.fragment;
            // The fragment is reached through the chain loginCallback, then listener, then
            // fragment, so it is the one the click handler was built with.
            ToastUtil.show(fragment.bindActivity, info.msg);
        }
    }
}
