/*
 * Hosts a SuggestionFragment in the FragmentMaster container and passes it the "book_id" extra
 * from the starting intent. Titles reported through onTitleChanged are copied into the header
 * view.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import unnamed.SuggestionFragment;

public class SuggestionBookActivity extends BaseMasterActivity {

	TextView headerTitleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion_book);
        // Slides in from the left while the previous screen keeps its state; the back handler
        // below plays the matching slide-right exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.keep_state);
        Request request = new Request(SuggestionFragment.class);
        request.a("book_id", getIntent().getStringExtra("book_id"));
        fragmentMaster.install(R.id.container, request);
        headerTitleView = (TextView) findViewById(R.id.headerTitleTv);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here: the activity finishes with the exit animation instead of
            // passing the key to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.keep_state, R.anim.push_right_out);
                return true;
        }

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onTitleChanged(String title) {
        headerTitleView.setText(title);
	}
}
