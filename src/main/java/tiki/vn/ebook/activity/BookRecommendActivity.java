/*
 * Hosts a BookRecommendFragment in content_frame, and keeps the intent's tag id array in a public
 * field.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import unnamed.BookRecommendFragment;

public class BookRecommendActivity extends BaseMasterActivity {

	/**
	 * Null when the intent has no list_tag_id extra.
	 */
	public String[] listTagIds;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_book_recommend);
		
		listTagIds = getIntent().getStringArrayExtra("list_tag_id");
		
		fragmentMaster.install(R.id.content_frame,
				new Request(BookRecommendFragment.class));
	}

	@Override
	public final void onTitleChanged(String title) {
		
	}

}
