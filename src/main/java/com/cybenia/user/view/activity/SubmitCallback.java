/*
 * Result handler for the rateGame call made on submit: success finishes the review screen, while
 * failure does nothing, so the screen stays open.
 */
package com.cybenia.user.view.activity;

import com.cybenia.common.callback.ExtendCallBack;

class SubmitCallback implements ExtendCallBack {
    final SubmitClickListener clickListener;

    SubmitCallback(SubmitClickListener submitClickListener) {
        this.clickListener = submitClickListener;
    }

    @Override
    public void onSuccess() {
        clickListener.review.finish();
    }

    @Override
    public void onFailed() {
    }
}
