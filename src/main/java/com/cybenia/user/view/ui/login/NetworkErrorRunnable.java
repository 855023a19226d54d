/*
 * Posted to the UI thread for an empty third-party reply: shows a fixed network-error toast and
 * reports login failure 0 to the view's listener.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.ToastUtil;

class NetworkErrorRunnable implements Runnable {
    final ThirdPartyLoginCallback callback;

    NetworkErrorRunnable(ThirdPartyLoginCallback thirdPartyLoginCallback) {
        callback = thirdPartyLoginCallback;
    }

    @Override
    public void run() {
        ToastUtil.showToast(callback.activity, "網絡異常，請檢查");
        callback.view.loginCallback.onLoginFailure(0);
    }
}
