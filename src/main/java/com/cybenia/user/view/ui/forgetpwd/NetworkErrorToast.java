/*
 * Runnable that AutoLoginThirdPartyCallback posts to the UI thread on an empty reply; it shows a
 * fixed toast, then reports failure code 0.
 */
package com.cybenia.user.view.ui.forgetpwd;
import app.sdk.util.ToastUtil;

class NetworkErrorToast implements Runnable {
    final AutoLoginThirdPartyCallback callback;

    NetworkErrorToast(final AutoLoginThirdPartyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showToast(callback.activity, "網絡異常，請檢查");
        callback.panel.loginCallback.onFailure(0);
    }
}
