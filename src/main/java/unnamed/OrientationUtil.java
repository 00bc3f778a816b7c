package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Passes the requested screen orientation from one activity to the next through an intent extra.
 */
public abstract class OrientationUtil {
    /**
     * This also starts the activity. The intent carries the caller's requested orientation.
     */
    public static void startWithOrientation(Activity activity, Intent intent) {
        activity.startActivity(intent.putExtra("tkreader.orientation", activity.getRequestedOrientation()));
    }

    public static void restoreOrientation(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        // Integer.MIN_VALUE marks a missing extra, so an intent without one, or a null intent,
        // leaves the orientation unchanged.
        final int defaultValue = Integer.MIN_VALUE;
        int orientation = intent.getIntExtra("tkreader.orientation", defaultValue);
        if (orientation != defaultValue) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
