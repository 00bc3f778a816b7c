/*
 * Handles both buttons of the exit confirmation dialog. Only the positive button (-1,
 * DialogInterface.BUTTON_POSITIVE) acts: it marks the prefs shown and re-runs the fragment's
 * handleBack. Any other button just lets the dialog close.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitDialogListener
        implements DialogInterface.OnClickListener {

    final TooltipPrefs prefs;
    final ReadingRoomFragment fragment;

    ExitDialogListener(ReadingRoomFragment readingroomfragment, TooltipPrefs tooltipprefs) {
        super();
        fragment = readingroomfragment;
        prefs = tooltipprefs;
    }

    public void onClick(DialogInterface dialoginterface, int i) {

        if (i == -1) {

            prefs.setShown(true);

            fragment.handleBack();
        }

    }
}
