package com.cybenia.user.view.activity;

import app.sdk.util.ToastUtil;

class ToastRunnable implements Runnable {
    final String message;

    final SwitchAccountCallback owner;

    ToastRunnable(SwitchAccountCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.showToast(owner.activity, this.message);
    }
}
