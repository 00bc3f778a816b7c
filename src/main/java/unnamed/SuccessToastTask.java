/*
 * Runnable that CroutonHelper.postSuccess posts to the UI thread; it shows a success-styled banner
 * for 2500 ms.
 */
package unnamed;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

final class SuccessToastTask implements Runnable {
    final CroutonHelper helper;
    final Activity activity;
    final String message;

    SuccessToastTask(CroutonHelper croutonHelper, Activity activity, String message) {
        this.helper = croutonHelper;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // successStyle is static and built in getInstance, which has already run when this task is
        // created.
        Crouton crouton = Crouton.makeText(this.activity, this.message, CroutonHelper.successStyle);
        // The duration equals the 2500 ms rate-limit window for success banners.
        crouton.setConfiguration(new Configuration.Builder().setDuration(2500).build());
        crouton.show();
    }
}
