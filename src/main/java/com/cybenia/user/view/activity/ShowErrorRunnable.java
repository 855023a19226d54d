/*
 * Shows a server error message as a toast on the activity held by SwitchAccountApiCallback, posted
 * through runOnUiThread so the toast is made on the UI thread.
 */
package com.cybenia.user.view.activity;
import app.sdk.util.ToastUtil;

class ShowErrorRunnable implements Runnable {
    final SwitchAccountApiCallback apiCallback;
    final String message;

    ShowErrorRunnable(SwitchAccountApiCallback callback, String msg) {
        this.apiCallback = callback;
        this.message = msg;
    }

    @Override
    public void run() {
        ToastUtil.showToast(apiCallback.activity, message);
    }
}
