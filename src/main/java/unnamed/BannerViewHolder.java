package unnamed;

import android.widget.ImageView;

/**
 * Used for viewholder pattern
 */
final class BannerViewHolder {

	/**
	 * Image view of one banner page, stored as that page's view tag.
	 */
	ImageView imageView;

}
