/*
 * Hosts SettingFragment in the shared container layout and records the screen with Analytics.
 */
package tiki.vn.ebook.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.SettingFragment;

import unnamed.Analytics;

public class SettingActivity extends BaseMasterActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_container_activity);
		this.fragmentMaster.install(R.id.container, new Request(SettingFragment.class));
		Analytics.trackActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onTitleChanged(String title) {
		setTitle(title);
	}

	@Override
	public void finish() {
		setResult(Activity.RESULT_OK);
		super.finish();
	}
}
