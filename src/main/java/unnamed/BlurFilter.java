/*
 * Blurs a bitmap by a given radius, returning the result.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BlurFilter {

    Bitmap apply(Bitmap source, float radius);

}
