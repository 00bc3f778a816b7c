/*
 * Supplies the pages of a banner carousel, where each page is an ImageView showing a placeholder
 * colour and then a blurred copy of the banner's cover, loaded asynchronously. Banners arrive
 * through addBanners and leave only through clear. Both update bannerCount and looping, which
 * getCount and createView read to map page positions onto the list. Recycled image views can
 * outlive a load, so createView records the position each view was last bound to, and every loader
 * callback checks it before painting. A tap dispatches on the banner's action code to a category,
 * book detail, URI or gift screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.activity.CategoryActivity;
import tiki.vn.ebook.activity.ShakeGiftActivity;
import tiki.vn.ebook.webservice.response.BookStoreBannerResponse;

public final class BannerPagerAdapter extends RecyclingPagerAdapter {

	/**
	 * Images loader
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Banner list
	 */
	private List<BookStoreBannerResponse> banners;

	/**
	 * Total banner count
	 */
	private int bannerCount;

	/**
	 * This represent that fact that we are displaying images in
	 * looping fashion or not, this will set to true if we have
	 * more than 1 image
	 */
	private boolean looping;

	/**
	 * Placeholder colours cycle by page position, not by banner index; page 7 uses bannerColors[7
	 * % 6], the second entry.
	 */
	private final int[] bannerColors = {
		R.color.light_orange,
		R.color.blue,
		R.color.purple,
		R.color.green,
		R.color.orange,
		R.color.grey
	};

	/**
	 * Page position each image view was last bound to
	 */
	private final Map<ImageView, Integer> boundPositions = new WeakHashMap<ImageView, Integer>();

	Context context;
	BaseMasterFragment fragment;

	/**
	 * Returns true when the view has no recorded binding or has since been rebound to another
	 * page, so a late callback for an earlier page leaves the view alone.
	 */
	private boolean isStale(ImageView imageView, int position) {
		Integer bound = boundPositions.get(imageView);
		return bound == null || bound.intValue() != position;
	}

	/**
	 * Starts empty with looping off, so getCount returns 0 until banners are added; analytics is
	 * initialised from the fragment's application, so the fragment must already be attached to an
	 * activity.
	 */
	public BannerPagerAdapter(final BaseMasterFragment fragment,
			Context context) {
		this.fragment = fragment;
		this.context = context;
		banners = new ArrayList<BookStoreBannerResponse>();
		bannerCount = banners.size();
		looping = false;
		Analytics.init(fragment.getActivity().getApplication());
	}

	/** The number of banners, not of pages (those repeat while looping). */
	public final int getBannerCount() {
		return bannerCount;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {

		// Checked before looping so an empty adapter always reports no pages.
		if (bannerCount == 0) {
			return 0;
		}
		if (looping) {
			// While looping, the pager sees an effectively endless page count and createView wraps
			// each position back onto the banners.
			return Integer.MAX_VALUE;
		}
		return banners.size();
	}

	/**
	 * Create view for each banner
	 *
	 * @param position
	 * @param convertView
	 * @return view
	 */
	@Override
	public final View createView(final int position, final View convertView) {

		// With looping on, page positions wrap: with 3 banners, page 7 shows banners.get(7 % 3),
		// index 1; without looping the position is used directly.
		final BookStoreBannerResponse response = banners.get(
				bannerCount == 0 ? 0 :
				(looping ? position % bannerCount : position));

		BannerViewHolder holder;

		View view;
		// New pages get a full-size ImageView whose holder is kept as its tag; recycled pages
		// reuse the view and the holder from that tag.
		if (convertView == null) {
			holder = new BannerViewHolder();
			view = new ImageView(context);
			holder.imageView = (ImageView) view;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			holder.imageView.setLayoutParams(params);
			view.setTag(holder);
		} else {
			holder = (BannerViewHolder) convertView.getTag();
			view = convertView;
		}

		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		final int color = context.getResources().getColor(bannerColors[position % bannerColors.length]);
		final BannerViewHolder finalHolder = holder;
		// Recorded before the load starts so every callback below can tell whether this view still
		// shows this position.
		boundPositions.put(holder.imageView, Integer.valueOf(position));

		// loadImage does not bind the bitmap to a view, so the listener itself paints the
		// placeholder colour on start and on failure, and the blurred image on success.
		imageLoader.loadImage(response.coverUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String  imageUri, View view) {
				if (isStale(finalHolder.imageView, position)) {
					return;
				}
				finalHolder.imageView.setImageDrawable(new ColorDrawable(color));
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (isStale(finalHolder.imageView, position)) {
					return;
				}
				finalHolder.imageView.setImageDrawable(new ColorDrawable(color));
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (isStale(finalHolder.imageView, position)) {
					return;
				}
				// A completed load without a bitmap falls back to the placeholder colour as the
				// view's background.
				if (loadedImage == null) {
					finalHolder.imageView.setBackgroundColor(color);
					return;
				}
				// Draws the cover blurred under a black overlay at alpha 127 of 255, about half
				// transparent.
				BitmapUtils.setBlurredBackground(finalHolder.imageView,
						loadedImage, Color.argb(127, 0, 0, 0), context);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection the tap is ignored, including its analytics event.
				if (!AppUtils.checkInternetConnection(fragment.getActivity())) {
					return;
				}

				DefaultTracker.getInstance().trackCustomEvent("Banners", "Click",
	                    response.title, 1);

				// Depending on the action code, actionData carries the category id, book id, URI
				// or gift item id; any other code does nothing.
				switch (response.action) {
					case 0:
						// open a category
						Intent intent = new Intent(context, CategoryActivity.class);
						intent.putExtra("book_store_category_id", response.actionData);
						intent.putExtra("book_store_title", response.title);
						context.startActivity(intent);
						break;
					case 1:
						// open a book info
						Intent detailIntent = new Intent(fragment.getActivity(), BookStoreInfoActivity.class);
						detailIntent.putExtra("book_store_id", response.actionData);
						detailIntent.putExtra("book_store_title", response.title);
						ActivityNavigator.open(fragment.getActivity(), detailIntent);
						break;
					case 2 :
						// open an uri
						try {
							Intent bannerIntent = new Intent();
							Uri uri = Uri.parse(response.actionData);
							bannerIntent.setData(uri);
							fragment.getActivity().startActivity(bannerIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 3 :
						// open a gift
						Intent shakeBookIntent = new Intent(context, ShakeGiftActivity.class);
						shakeBookIntent.putExtra("itemId", response.actionData);
						context.startActivity(shakeBookIntent);
						break;
					default:
						break;
				}
			}
		});

		return view;
	}

	/**
	 * Add new banner to list
	 *
	 * @param newBanners
	 */
	public final void addBanners(List<BookStoreBannerResponse> newBanners) {
		// A null list leaves the adapter unchanged; the count and looping flag are updated before
		// notifyDataSetChanged so the pager reads the new getCount.
		if (banners != null && newBanners != null) {
			banners.addAll(newBanners);
			bannerCount = banners.size();
			// Looping turns on once more than one banner exists; only clear turns it off again.
			if (bannerCount > 1) {
				looping = true;
			}
			notifyDataSetChanged();
		}
	}


	/**
	 * Clear all banners
	 */
	public final void clear() {
		// Resets the list, count and looping together so getCount returns 0 and looping can start
		// again with the next addBanners.
		banners.clear();
		bannerCount = 0;
		looping = false;
		notifyDataSetChanged();
	}
}
