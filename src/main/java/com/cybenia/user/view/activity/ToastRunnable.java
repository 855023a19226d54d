/*
 * Shows a fixed toast message on its owning activity when run, so the toast can be handed around
 * as a Runnable.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import app.sdk.util.ToastUtil;

class ToastRunnable implements Runnable {
    final String message;

    final Activity owner;

    ToastRunnable(Activity owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.showToast(owner, this.message);
    }
}
