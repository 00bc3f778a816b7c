/*
 * A lazily created singleton whose calls only write a line at info level under Analytics.TAG. The
 * overloads come down to three line formats: event, screen and search.
 */
package unnamed;

import android.util.Log;

/** The app's event tracker: each event is written to the app's log (see Analytics). */
public class DefaultTracker {
    private static DefaultTracker instance;

    /**
     * Synchronized, so that first calls made at the same time still create a single instance.
     */
    public static synchronized DefaultTracker getInstance() {
        if (instance == null) instance = new DefaultTracker();
        return instance;
    }

    public void trackCustomEvent(String category, String action, String label, long value) {
        Log.i(Analytics.TAG, "event " + category + " / " + action + " / " + label + " / " + value);
    }

    public void trackEvent(String category, String action) {
        Log.i(Analytics.TAG, "event " + category + " / " + action);
    }

    /**
     * The int value widens to long and goes through trackCustomEvent, so both overloads log the
     * same line.
     */
    public void trackEvent(String category, String action, String label, int value) {
        trackCustomEvent(category, action, label, value);
    }

    public void trackScreen(String category, String screen) {
        Log.i(Analytics.TAG, "screen " + category + " / " + screen);
    }

    public void trackScreenView(String category, String screen) {
        trackScreen(category, screen);
    }

    /**
     * The category is not written to the logged line.
     */
    public void trackProductSearch(String query, String category, String totalResult) {
        Log.i(Analytics.TAG, "search " + query + " / " + totalResult + " results");
    }
}
