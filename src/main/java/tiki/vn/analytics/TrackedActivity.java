/*
 * Activity whose onCreate only calls the superclass and adds nothing else.
 */
package tiki.vn.analytics;

import android.app.Activity;
import android.os.Bundle;

public class TrackedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
