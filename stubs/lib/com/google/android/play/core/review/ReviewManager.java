// Stand-in for Play In-App Review (not on Maven Central): the review flow completes at once without showing anything.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicInteger;

public class ReviewManager {

    private static final AtomicInteger launchedFlows = new AtomicInteger();

    ReviewManager() {
    }

    /** The request succeeds with an opaque ReviewInfo. */
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    /**
     * Completes at once, showing nothing (as the real flow may also do). Each call is counted for tests
     * ({@link #testLaunchedFlowCount}).
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            throw new NullPointerException("reviewInfo");
        }
        launchedFlows.incrementAndGet();
        return Tasks.forResult(null);
    }

    /** TEST-ONLY: how many review flows were launched. Nothing in the SDK's main code calls this. */
    public static int testLaunchedFlowCount() {
        return launchedFlows.get();
    }

    /** TEST-ONLY: sets the launched-flow count back to zero. */
    public static void testReset() {
        launchedFlows.set(0);
    }
}
