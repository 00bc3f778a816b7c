/*
 * Feeds one horizontal row of gift book covers. The constructor works out the cover size in pixels
 * from the screen width. It builds a shadowed placeholder of that size and sets image loader
 * options that show the placeholder while loading, for empty URIs and on failure. getView binds
 * the title, buy button and cover for each book, and starts an image download only in the NORMAL
 * load state. Clicking an item opens the store info screen for that book when a connection is
 * available.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.fragmentview.FreeBookChooserFragment;
import tiki.vn.ebook.webservice.response.GiftBookInfoResponse;

public class GiftBookGridAdapter extends BaseListAdapter implements
		ItemClickListener {
	ArrayList<GiftBookInfoResponse> books;
	TagLogger logger;
	Context context;
	int coverShadowWidth;
	double coverWidth;
	double coverHeight;
	private final BitmapDrawable placeholder;
	double padding;
	DisplayImageOptions imageOptions;
	public int loadState = ScreenTypes.NORMAL;
	public boolean selected = false;

	public GiftBookGridAdapter(BaseMasterFragment master, Context context) {
		this.fragment = master;
		this.books = new ArrayList<GiftBookInfoResponse>();
		this.logger = TagLogger.forClass(GiftBookGridAdapter.class);
		this.context = context;
		this.coverShadowWidth = (int) context.getResources().getDimension(
				com.mikiapp.R.dimen.bookstore_cover_grid_shadow_width_small);
		// Cover size comes back as "<width>x<height>"
		String cover = BitmapUtils
				.getCoverSize(BitmapUtils.getScreenSize((Activity) this.context)[0],
						ImageSizes.COVER,
						(int) context.getResources().getDimension(
								com.mikiapp.R.dimen.giftbook_cover_grid_width));

		// Example: "300x450" gives width 300 and height 450; a string without an x, or with parts
		// that are not numbers, throws here.
		String[] coverParts = cover.split("x");
		this.coverWidth = Integer.parseInt(coverParts[0]);
		this.coverHeight = Integer.parseInt(coverParts[1]);
		int coverShadowWidthBig = this.coverShadowWidth;
		// Uses the master fragment's activity, so the fragment must already be attached to an
		// activity when the adapter is built.
		Activity activity = this.fragment.getActivity();
		Bitmap image = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.cover_holder);

		placeholder = new BitmapDrawable(activity.getResources(),
				BitmapUtils.createShadowBitmap(image, coverShadowWidthBig,
						(int) this.coverWidth, (int) this.coverHeight));
		// Shadow width scaled to the cover width without its shadow on both sides
		this.padding = ((double) coverShadowWidthBig * this.coverWidth)
				/ (this.coverWidth + (double) (coverShadowWidthBig * 2));
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return this.books.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GiftBookInfoResponse response = this.books.get(position);
		final GiftBookCoverHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.giftbook_item_cover, parent, false);
			holder = new GiftBookCoverHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GiftBookCoverHolder) convertView.getTag();
		}
		holder.getTitleView().setText(response.title);
		// The placeholder is set first so a recycled cell drops the previous book's cover when the
		// new cover is null, still loading, or not loaded because the state is not NORMAL.
		holder.getCoverImage().setImageDrawable(placeholder);
		// Each side gets the scaled shadow plus 20 px; e.g. shadow 10 and cover width 300 give
		// 10*300/320 = 9.375, cast to 9, so 29 px on each side.
		holder.getTitleView().setPadding(((int) this.padding) + 20, 0,
				((int) this.padding) + 20, 0);
		holder.getBookButton().setText(
				LocalizedLabel.forKey("buttonLabels").lookup("getBook")
						.text());
		// A new listener is attached on every bind and captures this position's response; the cast
		// throws if the master is not a FreeBookChooserFragment.
		holder.getBookButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				((FreeBookChooserFragment) fragment).startPurchase(response);
			}
		});
		// Only the exact string "1" disables the button; null or any other value enables it, which
		// also resets a recycled cell that was disabled.
		if (response.isBuy != null && response.isBuy.equals("1")) {
			holder.getBookButton().setEnabled(false);
		} else {
			holder.getBookButton().setEnabled(true);
		}
		
		// The tags adapter copies its defaultState into loadState before each bind, so this gate
		// follows that state.
		if (response.cover != null && this.loadState == ScreenTypes.NORMAL) {
			ImageLoader.getInstance().displayImage(response.cover, holder.getCoverImage(),
														imageOptions, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String url, View v,
															Bitmap bitmap) {
								// On success the shadowed bitmap replaces the placeholder and the
								// title is cleared; a null bitmap puts the title text back.
								if (bitmap != null) {
									BitmapUtils.setShadowImage(holder.getCoverImage(), bitmap, context,
													coverShadowWidth,
													(int) coverWidth, (int) coverHeight);
									holder.getTitleView().setText("");
								} else {
									holder.getTitleView().setText(response.title);
								}
							}
						});
		}
		return convertView;
	}

	@Override
	public void onItemClick(View view, int position) {
		// Without a connection the click is ignored and nothing is shown.
		if (!AppUtils.checkInternetConnection(this.fragment.getActivity())) {
			return;
		}
		final Intent intent = new Intent(this.fragment.getActivity(),
				BookStoreInfoActivity.class);
		// The book's id is passed under the book_store_id extra.
		intent.putExtra("book_store_id", this.books.get(position).id);
		ActivityNavigator.start(this.fragment.getActivity(), intent);

	}
}
