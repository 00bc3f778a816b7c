/*
 * Builds the app's dialogs. Two factory methods wrap a message in a loading dialog that the user
 * cannot dismiss. promptDataNetwork asks whether to download over a mobile-only connection and
 * then turns the reminder option off. It records the user's answer in the application's shared
 * options and runs the caller's action only on consent.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class DialogFactory {
    public static ProcessLoadingDialogAlt createProgressDialog(Context context, String str) {
        ProcessLoadingDialogAlt processLoadingDialogAlt = new ProcessLoadingDialogAlt(context, str);
        processLoadingDialogAlt.setCancelable(false);
        return processLoadingDialogAlt;
    }

    public static ProcessLoadingDialog createWaitDialog(Context context, String str) {
        ProcessLoadingDialog processLoadingDialog = new ProcessLoadingDialog(context, str);
        processLoadingDialog.setCancelable(false);
        return processLoadingDialog;
    }

    /**
     * Returns true only when a dialog was shown. False means the reminder option is off or the
     * device is not mobile-only, and the runnable is not run here.
     */
    public static boolean promptDataNetwork(Context context, final Runnable runnable) {
        AlertDialog.Builder builder;
        if (!CustomAndroidApplication.dataNetworkRemindOption.get()) {
            return false;
        }
        if (CustomAndroidApplication.isMobileOnlyConnected()) {
            // The reminder is switched off before the dialog appears, so a later call returns
            // false even while this dialog is still open.
            CustomAndroidApplication.dataNetworkRemindOption.set(false);
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE. Either
                    // answer stores the choice in dataNetworkOption, but only the positive one
                    // runs the runnable.
                    switch (i) {
                        case -2:
                            CustomAndroidApplication.dataNetworkOption.set(false);
                            return;
                        case -1:
                            CustomAndroidApplication.dataNetworkOption.set(true);
                            runnable.run();
                            return;
                        default:
                            return;
                    }
                }
            };
            AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
            // Not cancelable, so back presses and outside taps do not close it and the answer
            // comes through one of the two buttons.
            builder2.setCancelable(false);
            builder2.setMessage(LocalizedLabel.forKey("commonMessage").lookup("dataNetworkRemind").text()).setPositiveButton(LocalizedLabel.forKey("buttonLabels").lookup("yes").text(), clickListener).setNegativeButton(LocalizedLabel.forKey("buttonLabels").lookup("no").text(), clickListener);
            builder = builder2;
        } else {
            builder = null;
        }
        if (builder != null) {
            builder.show();
        }
        return builder != null;
    }
}
