package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Facebook SDK's photo share: a list of photos.
 */
public final class SharePhotoContent extends ShareContent {
    /**
     * A public, modifiable list here; the SDK offers getPhotos instead.
     */
    public final List<SharePhoto> photos;

    SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<SharePhoto>(photos));
        }
    }
}
