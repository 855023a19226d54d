/*
 * Runnable that AutoLoginTokenCallback runs on the UI thread when the server returns a nonzero
 * code; it shows the message as a toast, then reports failure code 0.
 */
package com.cybenia.user.view.ui.forgetpwd;
import app.sdk.util.ToastUtil;

class AutoLoginErrorToast implements Runnable {
    final AutoLoginTokenCallback tokenCallback;
    final String message;

    AutoLoginErrorToast(final AutoLoginTokenCallback callback, final String message) {
        this.tokenCallback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.showToast(tokenCallback.activity, message);
        tokenCallback.panel.loginCallback.onFailure(0);
    }
}
