/*
 * Wraps the root view of one gift book cover cell and resolves its child views lazily. Each getter
 * calls findViewById only while its field is null, then caches the result, so later calls on a
 * recycled cell skip the lookup. The grid adapter creates one holder per inflated cell and keeps
 * it as that view's tag.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mikiapp.R;

import tiki.vn.ebook.widget.VerticalProgressBar;

public final class GiftBookCoverHolder {
	private ImageView coverImage;

	/**
	 * Public but filled lazily by getProgressBar, so reading the field directly gives null until
	 * that getter has run once.
	 */
	public VerticalProgressBar progressBar;
	public DownloadRequest bookSync;
	private Button bookButton;
	public final View rootView;
	private View syncFrame;
	private ProgressBar readProgress;
	private TextView titleView;
	private ImageView ribbonUnread;

	public String label = null;
	public boolean selected = false;

	public GiftBookCoverHolder(View rootView) {
		this.rootView = rootView;
	}

	public final ImageView getCoverImage() {
		if (this.coverImage == null) {
			this.coverImage = (ImageView) rootView.findViewById(R.id.image_view);
		}

		return this.coverImage;
	}

	public final TextView getTitleView() {
		if (this.titleView == null) {
			this.titleView = (TextView) rootView.findViewById(R.id.uncoverTitle);
		}

		return this.titleView;
	}

	public final VerticalProgressBar getProgressBar() {
		if (this.progressBar == null) {
			this.progressBar = (VerticalProgressBar) rootView
					.findViewById(R.id.progressBar);
		}

		return this.progressBar;
	}

	public final ImageView getRibbonUnread() {
		if (this.ribbonUnread == null) {
			this.ribbonUnread = (ImageView) rootView.findViewById(R.id.ribbon_unread);
		}

		return this.ribbonUnread;
	}

	public final View getSyncFrame() {
		if (this.syncFrame == null) {
			// The result is cast to plain View, so any view type carrying this id serves as the
			// sync frame.
			this.syncFrame = (View) rootView.findViewById(R.id.FlSync);
		}

		return this.syncFrame;
	}

	public final Button getBookButton() {
		if (this.bookButton == null) {
			this.bookButton = (Button) rootView.findViewById(R.id.get_book_button);
		}

		return this.bookButton;
	}

	public final ProgressBar getReadProgress() {
		if (this.readProgress == null) {
			this.readProgress = (ProgressBar) rootView.findViewById(R.id.readProgress);
		}

		return this.readProgress;
	}
}
