package com.sromku.simple.fb.entities;

/**
 * Plain stand-in for simple-fb's feed post: a message.
 */
public class Feed {
    public final String message;

    Feed(String message) {
        this.message = message;
    }

    /**
     * Only a message can be set here; simple-fb's Feed.Builder also sets a name, caption,
     * description, picture and link.
     */
    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Feed build() {
            return new Feed(message);
        }
    }
}
