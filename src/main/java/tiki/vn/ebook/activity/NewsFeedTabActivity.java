/*
 * Hosts NewsFeedFragment: onCreate installs it into the container through fragmentMaster and
 * tracks the activity. Title changes are forwarded to the activity title.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.NewsFeedFragment;

import unnamed.Analytics;

public class NewsFeedTabActivity extends BaseMasterActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container_activity);
		fragmentMaster.install(R.id.container, new Request(NewsFeedFragment.class));
		Analytics.trackActivity(this);
	}
	
	public void onPause()
	{
		super.onPause();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public final void onTitleChanged(String titleText) {
		// Unlike MenuActivity, title changes here are applied to the window title.
		setTitle(titleText);
	}

	public void finish() {
		super.finish();
	}
}
