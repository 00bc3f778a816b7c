package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * A decoded cover of a book image, kept once decoded.
 */
public final class CoverEntry {

    private final ClassDef image;
    private Bitmap cover;

    public CoverEntry(ClassDef image) {
        this.image = image;
    }

    /**
     * The cover scaled down by a power of two until its longer side is at most maxSize pixels;
     * null when the image has no readable bytes. opts may be null.
     */
    public synchronized Bitmap getCover(BitmapFactory.Options opts, int maxSize) {
        if (cover != null) {
            return cover;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = opts != null ? opts : new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        cover = decode(options);
        return cover;
    }

    private Bitmap decode(BitmapFactory.Options options) {
        InputStream in = image.openStream();
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, new Rect(), options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
