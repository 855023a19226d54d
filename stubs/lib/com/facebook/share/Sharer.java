// Stand-in for the Facebook SDK (not served by the package registry): what a completed share gives back.
package com.facebook.share;

public interface Sharer {

    /** A completed share; the post id may be null. */
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
