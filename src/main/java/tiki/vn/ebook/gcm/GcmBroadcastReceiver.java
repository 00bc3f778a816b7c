/*
 * Forwards each received broadcast, except two push actions, to GcmIntentService as a wakeful
 * start; that service calls completeWakefulIntent when it finishes, which releases the wake lock.
 */
package tiki.vn.ebook.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions are prefixed with this app's package name, so only those exact app-specific
        // actions are excluded.
        String appBoyPushPrefix = context.getPackageName() + ".intent.APPBOY_PUSH_RECEIVED";
        String appBoyNotificationPrefix = context.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED";
        if (!appBoyPushPrefix.equals(intent.getAction()) && !appBoyNotificationPrefix.equals(intent.getAction())) {
            // Explicitly specify that GcmIntentService will handle the intent.
            ComponentName comp = new ComponentName(context.getPackageName(),
                    GcmIntentService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)));
            // Set only on the forwarded path; excluded intents get no result code.
            setResultCode(Activity.RESULT_OK);
        }
    }
}
