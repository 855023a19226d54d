// Stand-in for Play In-App Review (not on Maven Central): makes the ReviewManager whose flows complete without showing anything.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
