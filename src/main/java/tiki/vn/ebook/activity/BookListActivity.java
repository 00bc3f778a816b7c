/*
 * Hosts a TopListFragment in contentLayout, passing the category id, title and type key from the
 * launching intent as request arguments.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import unnamed.TopListFragment;

public class BookListActivity extends BaseMasterActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_book_list);
		
		Request request = new Request(TopListFragment.class);
		request.a("book_store_category_id", getIntent().getStringExtra("book_store_category_id"));
		request.a("book_store_title", getIntent().getStringExtra("book_store_title"));
		int book_store_type_key = getIntent().getIntExtra("book_store_type_key", 0);
		// The type key is written straight into the request's bundle, which is created here if it
		// is still null.
		if (request.b == null) {
			request.b = new Bundle();
		}
		request.b.putInt("book_store_type_key", book_store_type_key);
		
		fragmentMaster.install(R.id.contentLayout, request);
	}

	@Override
	public final void onTitleChanged(String title) {
		
	}

}
