/*
 * Despite its name it extends FragmentActivity; onCreate only calls the superclass implementation.
 */
package tiki.vn.analytics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TrackedFragment extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
