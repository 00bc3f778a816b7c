package unnamed;

import android.app.Activity;

/**
 * Starts setting up pull-to-refresh for a screen of the given activity.
 */
public final class PtrAttacher {

    private PtrAttacher() {
    }

    public static PtrBuilder from(Activity activity) {
        return new PtrBuilder(activity);
    }
}
