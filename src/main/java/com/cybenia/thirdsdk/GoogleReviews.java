/*
 * Holds one Play in-app review manager. init asks for a ReviewInfo asynchronously and caches it on
 * success, and launchReviewFlow shows the review only once that ReviewInfo has arrived. init must
 * run before any launch can have effect.
 */
package com.cybenia.thirdsdk;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class GoogleReviews {
    private ReviewManager manager;
    /**
     * Stays null until requestReviewFlow succeeds, so a failed or still-pending request makes
     * launchReviewFlow do nothing.
     */
    private ReviewInfo reviewInfo;

    //在方法首次使用时，才实例化单例
    private static class Instance {
        private static final GoogleReviews googleReviews = new GoogleReviews();
    }

    public static GoogleReviews getInstance() {
        return Instance.googleReviews;
    }

    public void init(Context mContext) {
        manager = ReviewManagerFactory.create(mContext);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()){
                    reviewInfo = task.getResult();
                }
            }
        });
    }

    public void launchReviewFlow(final Activity a) {
        if (manager != null && reviewInfo != null){
            // The completion listener is empty, so the flow's outcome is ignored.
            Task<Void> flow = manager.launchReviewFlow(a, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                }
            });
        }
    }
}
