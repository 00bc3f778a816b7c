package com.facebook.share;

/**
 * Plain stand-in for the Facebook SDK's share result type.
 */
public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
