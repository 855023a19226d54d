/*
 * Handles the isLogged result: when the fragment's handleLoginResult returns false, it starts a
 * login whose result goes to a new BindResultCallback.
 */
package com.cybenia.user.view.fragment;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

class LoginResultCallback implements IResultInfoCallBack {
    final ThirdBindClickListener listener;

    LoginResultCallback(ThirdBindClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResultReceived(ResultInfo info) {
        if (!listener.fragment.handleLoginResult(info)) {
            // 当前还没有登录，走登录流程
            listener.fragment.resultCallback = new BindResultCallback(this);
            listener.user.login(listener.fragment.bindActivity, listener.fragment.resultCallback);
        }
    }
}
