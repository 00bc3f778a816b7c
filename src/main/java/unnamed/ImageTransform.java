package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs the profile picture for use as the profile screen's background.
 */
public final class ImageTransform implements Transformation {

    private static final int RADIUS = 10;

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = new SoftwareBlurFilter().apply(source, RADIUS);
        source.recycle();
        return blurred;
    }

    @Override
    public String key() {
        return "blur" + RADIUS;
    }
}
