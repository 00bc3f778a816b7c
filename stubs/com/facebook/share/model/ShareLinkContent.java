package com.facebook.share.model;

import android.net.Uri;

/**
 * Plain stand-in for the Facebook SDK's link share: a link with a description and an image.
 */
public final class ShareLinkContent extends ShareContent {
    /**
     * The SDK keeps these private behind getters such as getContentUrl; this stub exposes them as
     * public fields.
     */
    public final Uri contentUrl;
    public final String contentDescription;
    public final Uri imageUrl;

    ShareLinkContent(Builder b) {
        contentUrl = b.contentUrl;
        contentDescription = b.contentDescription;
        imageUrl = b.imageUrl;
    }

    public static class Builder {
        Uri contentUrl;
        String contentDescription;
        Uri imageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
