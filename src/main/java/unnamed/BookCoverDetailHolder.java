package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adds only the loadingMore view field, which this constructor leaves null.
 */
public final class BookCoverDetailHolder extends ItemBookDetailHolder {

	public BookCoverDetailHolder(ViewGroup parent) {
		super(parent);
	}

	View loadingMore;
}
