/*
 * Shows success and error banners with the Crouton library on an activity's UI thread. Each public
 * show method clears current banners, then the lazily created singleton posts a Runnable task, and
 * that task reads the static styles built in getInstance, so getInstance has to run before any
 * task does. Success and error paths each keep a last-shown timestamp, and a banner of a kind is
 * dropped if it comes within 2500 ms of the previous one. Regular and persistent errors share one
 * timestamp and one lock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;

import com.mikiapp.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public final class CroutonHelper {
    /**
     * Guard the timestamp updates; errorLock is shared by postError and postPersistentError.
     */
    private static final Object errorLock = new Object();
    private static final Object infoLock = new Object();

    private static CroutonHelper instance;
    /**
     * Milliseconds of the last posted banner of each kind; the starting value 0 lets the first
     * call pass the 2500 ms check.
     */
    private static long infoShownTime;
    private static long errorShownTime;

    static Style errorStyle;
    static Style successStyle;

    static {
        errorShownTime = 0;
    }

    // does not support concurrency
    private static CroutonHelper getInstance() {
        // Both styles are built together with the instance, so they are null until the first show
        // call.
        if (instance == null || instance == null) {
            instance = new CroutonHelper();

            successStyle = new Style.Builder()
                    .setBackgroundColorValue(0xFF99CC00)
                    .setGravity(Gravity.CENTER)
                    .setTextColor(R.color.color_white)
                    .setHeightDimensionResId(R.dimen.crouton_height)
                    .build();

            errorStyle = new Style.Builder()
                    .setBackgroundColorValue(0xFFFF4444)
                    .setGravity(Gravity.CENTER)
                    .setTextColor(R.color.color_white)
                    .setHeightDimensionResId(R.dimen.crouton_height)
                    .build();
        }
        return instance;
    }

    @SuppressLint("ResourceAsColor")
    private void postSuccess(final Activity activity, String message) {
        final long now = System.currentTimeMillis();
        Crouton.clearCroutonsForActivity(activity);
        Crouton.cancelAllCroutons();

        // Checked again inside the lock so two threads arriving together post only one banner.
        // Example: last shown at 10000, a call at 12000 is dropped and one at 12501 is posted.
        if (now > infoShownTime + 2500) {
            synchronized (infoLock) {
                if (now > infoShownTime + 2500) {
                    infoShownTime = now;
                    activity.runOnUiThread(new SuccessToastTask(this, activity, message));
                }
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void postError(final Activity activity, String message) {
        final long now = System.currentTimeMillis();
        Crouton.clearCroutonsForActivity(activity);
        Crouton.cancelAllCroutons();

        if (now > errorShownTime + 2500) {
            synchronized (errorLock) {
                if (now > errorShownTime + 2500) {
                    errorShownTime = now;
                    activity.runOnUiThread(new ErrorToastTask(this, activity, message));
                }
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void postPersistentError(final Activity activity, String message) {
        final long now = System.currentTimeMillis();
        Crouton.clearCroutonsForActivity(activity);
        Crouton.cancelAllCroutons();

        // Same window and timestamp as postError, so a persistent error is dropped within 2500 ms
        // of a regular one, and the other way round.
        if (now > errorShownTime + 2500) {
            synchronized (errorLock) {
                if (now > errorShownTime + 2500) {
                    errorShownTime = now;
                    activity.runOnUiThread(new PersistentErrorToastTask(this, activity, message));
                }
            }
        }
    }

    public static void showSuccess(final Activity activity, final String message) {
        try {
            // Exceptions are printed and not rethrown, so a failed banner does not reach the
            // caller.
            Crouton.clearCroutonsForActivity(activity);
            Crouton.cancelAllCroutons();
            getInstance().postSuccess(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showError(final Activity activity, final String message) {
        try {
            Crouton.clearCroutonsForActivity(activity);
            Crouton.cancelAllCroutons();
            getInstance().postError(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showPersistentError(final Activity activity, final String message) {
        try {
            Crouton.clearCroutonsForActivity(activity);
            Crouton.cancelAllCroutons();
            getInstance().postPersistentError(activity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
