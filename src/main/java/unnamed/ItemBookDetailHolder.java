/*
 * Inflates item_bookstore_cover_book_detail against the given parent without attaching it, and
 * looks up the itemTv text view on its first request. coverView is not assigned here;
 * BookCoverDetailHolder extends this class.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;

public class ItemBookDetailHolder {
	View rootView;
	ImageView coverView;

	private TextView itemTv;

	public ItemBookDetailHolder(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(
				R.layout.item_bookstore_cover_book_detail, parent, false);
	}

	public final TextView getItemTv() {
		if (itemTv == null) {
			itemTv = (TextView) rootView.findViewById(R.id.itemTv);
		}
		return itemTv;
	}

}
