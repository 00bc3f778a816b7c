/*
 * Static helpers that read the screen size class and the orientation from the context's current
 * resource configuration.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {
    /** One of Configuration.SCREENLAYOUT_SIZE_SMALL, _NORMAL, _LARGE, _XLARGE. */
    public static int getScreenSize(Context context) {
        // The mask keeps only the size bits of screenLayout and drops the other layout flags
        // packed into the same int.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large layouts both count as tablets, because the size constants rise
        // from small to extra-large.
        return getScreenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

}
