/*
 * Holds one collection row inflated from bookstore_collection_item and looks up its title,
 * horizontal book grid and more button by id on first request. BookStoreCollectionAdapter assigns
 * rowAdapter once, when the row is created, and reuses it each time the row is recycled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.it.sephiroth.hlistview.HListView;
import com.mikiapp.R;

public final class CollectionRowHolder {
	View rootView;
	private TextView titleTv;
	private HListView bookGrid;
	private ImageView moreButton;
    public BaseListAdapter rowAdapter;


	/**
	 * Inflates against the parent for layout params without attaching, leaving the ListView to add
	 * the row.
	 */
	public CollectionRowHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.bookstore_collection_item, parent, false);
	}

	public final TextView getTitleTv() {
		if (titleTv == null) {
			titleTv = (TextView) rootView.findViewById(R.id.collectionTitleTv);
		}
		return titleTv;
	}

	public final HListView getBookGrid() {
		if (bookGrid == null) {
			bookGrid = (HListView) rootView.findViewById(R.id.bookGrid);
		}
		return bookGrid;
	}

	public final ImageView getMoreButton() {
		if (moreButton == null) {
			moreButton = (ImageView) rootView.findViewById(R.id.btnMore);
		}
		return moreButton;
	}
}
