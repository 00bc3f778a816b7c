/*
 * Activity that installs AllListQuotesFragment into R.id.container through fragmentMaster once its
 * layout is set.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.AllListQuotesFragment;

public class AllQuotesListActivity extends BaseMasterActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_quotes_list);

		fragmentMaster.install(R.id.container, new Request(AllListQuotesFragment.class));
	}

	/**
	 * Left empty, so titles reported by fragments are not shown as the window title.
	 */
	@Override
	public final void onTitleChanged(String title) {
		
	}
	
}
