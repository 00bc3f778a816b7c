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
		String description = this.extra;
		String tooltipText = this.text;
		final Handler handler = new Handler();
		// Shows the tooltip 300 ms later on this thread's Looper. Note that extra becomes the
		// tooltip's description and text becomes its key.
		handler.postDelayed(new PopupRequestTask(this, description, callback, tooltipText), 300L);
	}
}
