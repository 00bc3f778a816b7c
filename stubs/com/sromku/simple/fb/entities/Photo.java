package com.sromku.simple.fb.entities;

import java.io.File;

/**
 * Plain stand-in for simple-fb's photo post: an image file and its caption.
 */
public class Photo {
    public final File image;
    public final String name;

    Photo(File image, String name) {
        this.image = image;
        this.name = name;
    }

    public static class Builder {
        private File image;
        private String name;

        /**
         * Only a File is taken here; simple-fb's Photo.Builder also accepts a Bitmap.
         */
        public Builder setImage(File image) {
            this.image = image;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Photo build() {
            return new Photo(image, name);
        }
    }
}
