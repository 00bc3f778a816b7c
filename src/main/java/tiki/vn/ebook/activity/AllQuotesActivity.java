/*
 * Activity that hosts AllQuotesFragment in R.id.container through fragmentMaster and copies title
 * changes to the window title. It also exposes a request code and an item-position key as static
 * fields.
 */
package tiki.vn.ebook.activity;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.mikiapp.R;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import tiki.vn.ebook.fragmentview.AllQuotesFragment;

public class AllQuotesActivity extends BaseMasterActivity {

	public static int requestCode = 132;
	public static String itemPositionKey = "item_position";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_quotes);

		fragmentMaster.install(R.id.container, new Request(AllQuotesFragment.class));
	}

	@Override
	public void onDestroy() {
		// Pending Crouton messages are cancelled and the EventBus registration is dropped before
		// the superclass teardown.
		Crouton.cancelAllCroutons();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public final void onTitleChanged(String title) {
		setTitle(title);
	}

}
