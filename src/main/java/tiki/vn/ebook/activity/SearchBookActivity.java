/*
 * Hosts the book search screen by loading the container layout and installing SearchFragment into
 * it; title changes are ignored.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import unnamed.SearchFragment;

public class SearchBookActivity extends BaseMasterActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_container_activity);
		this.fragmentMaster.install(R.id.container, new Request(SearchFragment.class));

	}

	@Override public final void onTitleChanged(String title) {}
}
