/*
 * Caches the child views of an inflated book row, looking each one up by id on its first request
 * and returning the same instance afterwards. The constructor keeps the row view, gets a
 * LocalizedLabel for the "Bookstore" key, and builds image display options with memory and disk
 * caching, EXIF orientation, RGB_565 bitmaps and exact scaling. Callers such as
 * BookStoreInfoAdapter create one holder per inflated row and keep it in the row's tag, so each
 * lookup runs once per recycled view.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

@SuppressLint("DefaultLocale")
public final class BookItemViewHolder {
	View rootView;
	private TextView bookTitle;
	private TextView bookAuthor;
	private TextView uncoverTitle;
	private TextView publisher;
	private TextView rank;
	TextView titleTv, subtitleTv;
	private ImageView coverView;
	private ImageView cornerLogo;
	private LocalizedLabel logger;
	RatingBar ratingBar;
	RelativeLayout container;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;

	public BookItemViewHolder(View view) {
		rootView = view;
		logger = LocalizedLabel.forKey("Bookstore");

		// RGB_565 stores two bytes per pixel and no alpha, so cached covers take half the memory
		// of ARGB_8888 but lose transparency.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}

	/**
	 * The bold typeface is set inside the null check, so it is applied only once per holder, on
	 * the first lookup.
	 */
	public final TextView getBookTitle() {
		if (bookTitle == null) {
			bookTitle = (TextView) rootView.findViewById(R.id.bookTitleTv);
			bookTitle.setTypeface(null, Typeface.BOLD);
		}
		return bookTitle;
	}

	public final TextView getBookAuthor() {
		if (bookAuthor == null) {
			bookAuthor = (TextView) rootView.findViewById(R.id.bookAuthorTv);
		}
		return bookAuthor;
	}

	public final TextView getUncoverTitle() {
		if (uncoverTitle == null) {
			uncoverTitle = (TextView) rootView.findViewById(R.id.uncoverTitle);
		}
		return uncoverTitle;
	}

	public final TextView getPublisher() {
		if (publisher == null) {
			publisher = (TextView) rootView.findViewById(R.id.publisherTv);
		}
		return publisher;
	}

	public final ImageView getCover() {
		if (coverView == null) {
			coverView = (ImageView) rootView.findViewById(R.id.image_view);
		}
		return coverView;
	}

	/**
	 * The id is spelled conner_logo in the layout, and the lookup must match that spelling.
	 */
	public final ImageView getCornerLogo() {
		if (cornerLogo == null) {
			cornerLogo = (ImageView) rootView.findViewById(R.id.conner_logo);
		}
		return cornerLogo;
	}

	public final TextView getRank() {
		if (rank == null) {
			rank = (TextView) rootView.findViewById(R.id.rank);
		}
		return rank;
	}
}
