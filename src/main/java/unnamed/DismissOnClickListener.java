/*
 * Click handler for persistent error banners that hides the tapped banner and cancels every queued
 * one.
 */
package unnamed;

import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

final class DismissOnClickListener implements View.OnClickListener {
    final PersistentErrorToastTask task;
    final Crouton crouton;

    DismissOnClickListener(PersistentErrorToastTask persistentErrorToastTask, Crouton crouton) {
        this.task = persistentErrorToastTask;
        this.crouton = crouton;
    }

    @Override
    public final void onClick(View v) {
        Crouton.hide(this.crouton);
        // Cancelling the rest keeps queued banners from appearing after the tap.
        Crouton.cancelAllCroutons();
    }
}
