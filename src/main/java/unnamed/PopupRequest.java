package unnamed;

import android.os.Handler;
import android.view.View;

public final class PopupRequest {
	public String text;
	public String key;
	public String source;
	public String extra;

	public boolean showAbove = false;

	View anchorView;

	public final void show(final PopupListener callback) {
		String description = this.text;
		String tooltipText = this.key;
		final Handler handler = new Handler();
		// Shows the tooltip 300 ms later on this thread's Looper. The tip's words (text) become the
		// tooltip's description and its id (key) becomes the tooltip's text; extra stays the next id.
		handler.postDelayed(new PopupRequestTask(this, description, callback, tooltipText), 300L);
	}
}
