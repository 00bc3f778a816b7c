/*
 * Converts dp to pixels by scaling with densityDpi/160, so 10dp at 320 dpi gives 20 px.
 */
package unnamed;

import android.content.res.Resources;

public abstract class DisplayUtils {
    public static float dpToPixels(Resources resources, float dp) {
        return dp * ((float) resources.getDisplayMetrics().densityDpi / 160.0f);
    }
}
