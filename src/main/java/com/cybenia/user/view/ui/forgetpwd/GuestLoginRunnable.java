/*
 * Runs on the UI thread after a failed guest login: shows the server message, then reports failure
 * with code 0 to the login result listener.
 */
package com.cybenia.user.view.ui.forgetpwd;
import app.sdk.util.ToastUtil;

class GuestLoginRunnable implements Runnable {
    final GuestLoginCallback callback;

    final String message;

    GuestLoginRunnable(GuestLoginCallback loginCallback, String str) {
        this.callback = loginCallback;
        this.message = str;
    }

    @Override
    public void run() {
        ToastUtil.showToast(this.callback.guestListener.activity, this.message);
        this.callback.guestListener.mainLoginView.loginCallback.onFailure(0);
    }
}
