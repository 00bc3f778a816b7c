/*
 * Activity that shows AllCommentFragment inside R.id.container through fragmentMaster and copies
 * title changes to the window title.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import tiki.vn.ebook.fragmentview.AllCommentFragment;

public class AllCommentActivity extends BaseMasterActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_comment);
		
		// Installed after setContentView so that R.id.container already exists.
		fragmentMaster.install(R.id.container, new Request(AllCommentFragment.class));
	}

	@Override
	public final void onTitleChanged(String title) {
		setTitle(title);
	}

}
