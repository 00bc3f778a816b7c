/*
 * Holds one collection row: inflates its layout without attaching it to the parent, leaving the
 * title and horizontal book grid null for the adapter to find and cache later.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.it.sephiroth.hlistview.HListView;
import com.mikiapp.R;

public final class CollectionViewHolder {
	HListView bookGrid;
	TextView titleView;
	final View rootView;

	public CollectionViewHolder(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = inflater.inflate(
				R.layout.giftbook_collection_item, parent, false);
	}
}
