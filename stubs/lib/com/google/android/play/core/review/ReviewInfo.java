// Stand-in for Play In-App Review (not on Maven Central): the opaque token of a review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
