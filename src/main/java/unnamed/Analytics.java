package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * The app's tracking calls. No analytics service is part of this build: each call is written to
 * the app's log under the tag "Analytics". init makes the trackers, which stay null before.
 */
public class Analytics {
    static final String TAG = "Analytics";
    public static DefaultTracker tracker;
    public static DefaultTracker searchTracker;

    public static synchronized void init(Context context) {
        if (tracker == null) tracker = searchTracker = DefaultTracker.getInstance();
    }

    public static void trackActivity(Activity activity) {
        Log.i(TAG, "screen " + activity.getClass().getSimpleName());
    }

    public static void trackFragment(Fragment fragment) {
        Log.i(TAG, "screen " + fragment.getClass().getSimpleName());
    }

    public static void trackPurchase(Transaction transaction) {
        Log.i(TAG, "purchase " + transaction);
    }

    public static void setPhoneNumber(String phoneNumber) {
        Log.i(TAG, "user phone set");
    }

    public static void trackReferral(String promoCode, boolean success) {
        Log.i(TAG, "referral " + promoCode + (success ? " accepted" : " refused"));
    }

    /** mode 1-3: the reader's colour theme. */
    public static void trackConfigChange(int mode) {
        Log.i(TAG, "reader theme " + mode);
    }
}
