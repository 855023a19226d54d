/*
 * Submit handler for the review screen. It records ald_review_submit as true, then calls rateGame
 * with a SubmitCallback when four or five stars were chosen; otherwise it closes the screen.
 */
package com.cybenia.user.view.activity;

import android.view.View;

import com.cybenia.user.UserSdk;
import app.sdk.util.Prefs;

class SubmitClickListener implements View.OnClickListener {
    final AldReview review;

    SubmitClickListener(AldReview aldReview) {
        this.review = aldReview;
    }

    @Override
    public void onClick(View v) {
        Prefs.putBoolean(review, "ald_review_submit", Boolean.TRUE);
        if (review.agreed) {
            UserSdk.getInstance().rateGame(review, new SubmitCallback(this));
        } else {
            review.finish();
        }
    }
}
