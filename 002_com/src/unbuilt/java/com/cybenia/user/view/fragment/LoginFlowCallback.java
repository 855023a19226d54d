/*
 * Receives the result of the isLogged check. When the fragment's handleLoginResult returns false,
 * it starts loginHandler.login and sends that result to a new BindResultListener.
 */
package com.cybenia.user.view.fragment;

import app.sdk.result.ResultInfo;

import com.cybenia.user.channel.LoginCallback;

class LoginFlowCallback implements LoginCallback {
    final BindClickListener bindClickListener;

    LoginFlowCallback(BindClickListener bindClickListener) {
        this.bindClickListener = bindClickListener;
    }

    @Override
    public void onLoginResult(ResultInfo resultInfo) {
        if (!bindClickListener.fragment.handleLoginResult(resultInfo)) {
            // The listener is stored on the fragment before login is called, so the fragment holds
            // the same instance that receives the result.
            bindClickListener.fragment.bindListener = new BindResultListener(this);
            bindClickListener.loginHandler.login(bindClickListener.fragment.activity, bindClickListener.fragment.bindListener);
        }
    }
}
