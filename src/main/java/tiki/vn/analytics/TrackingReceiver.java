/*
 * Broadcast receiver with an empty onReceive, so each broadcast it gets is ignored.
 */
package tiki.vn.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
