/*
 * List adapter for category books that shows each item's title and cover, resizing cover URLs to a
 * size derived from the screen width before loading them through ImageLoader. Its placeholder is
 * the cover holder image scaled to the bookstore relative dimensions. That placeholder is used
 * while loading and is restored by CategoryCoverListener when a load yields no bitmap. Binding the
 * last row shows a loading-more view and asks the NextPageProvider for more, and addItems appends
 * a page and refreshes the list. Clicks open the store info screen only when an internet
 * connection is available.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.webservice.response.CategoryItemResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;

public class CategoryBookAdapter extends BaseAdapter implements ItemClickListener {
    public ArrayList<CategoryItemResponse> items;
    /**
     * Set by the caller; while it is null, no page is ever requested.
     */
    public NextPageProvider nextPageProvider;
    private int width;
    private int height;
    private boolean enabled = true;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Package-visible so CategoryCoverListener can restore it after a load that produced no
     * bitmap.
     */
    final Bitmap placeholder;
    private Activity activity;
    private DisplayImageOptions displayOptions;
    TagLogger logger;
    /**
     * Replaced in the constructor by the computed size string; getView matches cover URLs against
     * it.
     */
    private String coverSize = "coverSize";

    public CategoryBookAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<CategoryItemResponse>();
        logger = TagLogger.forClass(CategoryBookAdapter.class);
        Bitmap bitmap  = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.cover_holder);
        width = (int) this.activity.getResources().getDimension(R.dimen.bookstore_relative_width);
        height = (int) this.activity.getResources().getDimension(R.dimen.bookstore_relative_height);
        // Scaled without filtering to the row's cover dimensions so the placeholder matches the
        // displayed cover size.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        placeholder = BitmapUtils.prepareBitmap(scaledBitmap);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), placeholder);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable).cacheInMemory(true)
                .cacheOnDisk(true).build();
        AnalyticsInitializer.init(activity.getApplication());
        coverSize = BitmapUtils.getCoverSize(BitmapUtils.getScreenSize(activity)[0], ImageSizes.COVER, 0);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; item data is read from items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final CategoryItemResponse item = items.get(position);

        View result = convertView;

        BookCoverDetailHolder holder;
        if (convertView == null) {
            holder = new BookCoverDetailHolder(parent);
            result = holder.rootView;
            result.setTag(holder);
        } else {
            holder = (BookCoverDetailHolder) result.getTag();
        }
        // The URL is rewritten in place on the item, so the containment check stops a rebound row
        // from resizing an already resized URL again.
        if (item.coverUrl != null && item.coverUrl.indexOf(coverSize) < 0) {
            item.coverUrl = CoverUrlResizer.resize(item.coverUrl, coverSize);
        }
        holder.getItemTv().setText(item.title);
        // Views are looked up once per holder and cached in it, so recycled rows skip
        // findViewById.
        if (holder.coverView == null) {
            holder.coverView = (ImageView) holder.rootView.findViewById(R.id.itemImg);
        }
        final ImageView image = holder.coverView;

        // Reset cover
        image.setImageBitmap(this.placeholder);

        if (item.coverUrl != null) {
            ImageLoader.getInstance().displayImage(item.coverUrl, image, this.displayOptions, new CategoryCoverListener(this, holder, image) );
        } else {
            // No URL: cancel any pending load on this recycled view so a previous item's cover
            // does not arrive later.
            ImageLoader.getInstance().cancelDisplayTask(image);
        }

        // if the last item is rendered, check if there
        // are more items to be loaded
        if (holder.loadingMore == null) {
            holder.loadingMore = holder.rootView.findViewById(R.id.loadingMore);
        }
        final View loadingMore = holder.loadingMore;
        // Only the last row shows the loading-more view; every other row hides it, which also
        // clears it from recycled rows.
        if (position == items.size() - 1 && nextPageProvider != null && nextPageProvider.haveNextPage()) {
            // show the loading-more view
            loadingMore.setVisibility(View.VISIBLE);
            nextPageProvider.loadNextPage();
        } else {
            loadingMore.setVisibility(View.GONE);
        }

        return result;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // If have no internet connection
        if (!AppUtils.checkInternetConnection(activity)) {
            // Clicks made while offline are dropped without any feedback.
            return;
        }

        Intent myIntent = new Intent(activity, BookStoreInfoActivity.class);
        myIntent.putExtra("book_store_id", items.get(position).id);
        myIntent.putExtra("book_store_image_url", items.get(position).coverUrl);
        myIntent.putExtra("book_store_title", items.get(position).title);

        AnalyticsTracker.getInstance().trackCustomEvent("Book Detail",	"Click on relevant book", items.get(position).title, 1);
        ActivityNavigator.open(activity, myIntent);
    }
    // for paging
    public final void addItems(List<CategoryItemResponse> items) {
        // A null page, or a null backing list, leaves the adapter unchanged.
        if (this.items == null || items == null) return;
        this.items.addAll(items);
        // Refreshes the attached view so the new rows are counted and bound.
        CategoryBookAdapter.this.notifyDataSetChanged();
    }
}
