/*
 * Shows a server message as a toast on the UI thread, then reports login failure 0 through the
 * view of the ThirdLoginCallback that posted it.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.ToastUtil;

class ErrorToastRunnable implements Runnable {
    final ThirdLoginCallback callback;
    final String message;

    ErrorToastRunnable(ThirdLoginCallback thirdLoginCallback, String message) {
        callback = thirdLoginCallback;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.showToast(callback.activity, message);
        callback.view.loginCallback.onLoginFailure(0);
    }
}
