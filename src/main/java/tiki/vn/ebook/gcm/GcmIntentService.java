package tiki.vn.ebook.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.webservice.BookstoreEvent;
import tiki.vn.ebook.webservice.response.PushNotificationResponse;

/**
 * Runs on a worker thread and handles one intent at a time. Every path must end by releasing the
 * wake lock taken by GcmBroadcastReceiver.
 */
public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }


    @Override

    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; message types that are
             * not handled here are ignored.
             */


            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // ignored

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // A regular GCM message: forward its payload as an event.

                final Gson gson = new Gson();
                // The JSON payload is read from the "extra" key. Without it, nothing is posted.
                String extra = extras.getString("extra");

                if (extra != null) {

                    // Parse or post failures are caught here, so the wake lock is still released
                    // below.
                    try {
                        PushNotificationResponse response = gson.fromJson(extra, PushNotificationResponse.class);
                        // The display text comes from the separate "a" key. It overwrites any
                        // message parsed from the JSON.
                        response.message = extras.getString("a");
                        // Subscribers receive the parsed notification through the default
                        // EventBus.
                        EventBus.getDefault().post(new BookstoreEvent(response));
                        new StringBuilder("Received data : ").append(extras.getString("extra"));

                    } catch (Exception e) {
                    }
                }


            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
