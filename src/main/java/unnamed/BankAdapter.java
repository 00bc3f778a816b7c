/*
 * Shows a fixed array of bank icon drawable resource IDs as a grid of image cells, one cell per
 * array entry. getView inflates bank_gridview_item only when no recycled view is passed in. It
 * stores a BankViewHolder in the view's tag for later reuse, then sets the icon for the position.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mikiapp.R;

public final class BankAdapter extends BaseAdapter {
	private Activity activity;
	private int[] bankIcons;

	public BankAdapter(Activity activity, int[] bankIcons) {
		this.bankIcons = bankIcons;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return bankIcons.length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BankViewHolder holder;
		if (null == convertView) {
			holder = new BankViewHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.bank_gridview_item, parent, false);

			holder.iconView = (ImageView) convertView.findViewById(R.id.bank_icon);
			convertView.setTag(holder);
		} else {
			holder = (BankViewHolder) convertView.getTag();
		}

		holder.iconView.setImageResource(bankIcons[position]);

		return convertView;
	}

	/**
	 * Items expose no object or stable ID; callers work from the position alone.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
