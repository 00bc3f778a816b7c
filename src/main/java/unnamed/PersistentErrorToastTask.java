/*
 * Runnable that CroutonHelper.postPersistentError posts; it shows an error-styled banner that
 * stays until tapped.
 */
package unnamed;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

final class PersistentErrorToastTask implements Runnable {
    final CroutonHelper helper;
    final Activity activity;
    final String message;

    PersistentErrorToastTask(CroutonHelper croutonHelper, Activity activity, String message) {
        this.helper = croutonHelper;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Crouton crouton = Crouton.makeText(this.activity, this.message, CroutonHelper.errorStyle);
        // A duration of -1 means the banner is not hidden on a timer; dismissal comes from the
        // click listener set below.
        crouton.setConfiguration(new Configuration.Builder().setDuration(-1).build());
        // The listener hides this crouton and cancels the rest of the queue when the banner is
        // tapped.
        crouton.setOnClickListener(new DismissOnClickListener(this, crouton));
        crouton.show();
    }
}
