/*
 * Binds a list of book-store entries to banner rows and opens a follow-up screen when a row is
 * clicked. getView reuses a GiftBookCoverHolder per row, shows the title and a placeholder at
 * once, then asks ImageLoader for the cover and clears the title once a bitmap arrives.
 * onItemClick picks the target activity from listType, which callers set on the public field, and
 * passes the entry's id and title. The bookStores list is shared by getCount, getView and
 * onItemClick, so a row position indexes it directly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import tiki.vn.ebook.activity.BookListActivity;
import tiki.vn.ebook.activity.CategoryActivity;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;

public class BookStoreBannerAdapter extends BaseListAdapter implements ItemClickListener {
    /**
     * Chooses the click target: 1 opens CategoryActivity and 4 opens BookListActivity; any other
     * value makes clicks do nothing.
     */
    public int listType;
    /**
     * getView starts a cover load only while this equals ScreenTypes.BOOKSTORE.
     */
    int screenType = ScreenTypes.BOOKSTORE;

    TagLogger logger;
    private Context context;
    private DisplayImageOptions displayOptions;
    private boolean autoLoad = true;
    private int duration = 300;
    public ArrayList<BookStoreInfoResponse> bookStores;

    public BookStoreBannerAdapter(BaseMasterFragment master, Context context) {
        fragment = master;
        bookStores = new ArrayList<BookStoreInfoResponse>();
        logger = TagLogger.forClass(BookStoreBannerAdapter.class);
        this.context = context;
        // Rounded corners of radius 40 px, banner_hover shown while loading, for an empty URI and
        // on failure, with both memory and disk caching.
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(40))
                .showImageOnLoading(R.drawable.banner_hover)
                .showImageForEmptyUri(R.drawable.banner_hover)
                .showImageOnFail(R.drawable.banner_hover)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return bookStores.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BookStoreInfoResponse response = bookStores.get(position);
        GiftBookCoverHolder holder;
        final View v;
        // A new row view is inflated without being attached and is tagged with its holder; a
        // recycled view brings its holder back through the tag.
        if (convertView == null) {

            v = ((LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_bookstore_banner, parent, false);

            holder = new GiftBookCoverHolder(v);
            v.setTag(holder);
        } else {
            holder = (GiftBookCoverHolder) convertView.getTag();
            v = convertView;
        }
        ImageView coverView = holder.getCoverImage();
        // Reset to the placeholder first, so a recycled row never keeps the previous entry's
        // banner while the new one loads.
        coverView.setImageResource(R.drawable.banner_hover);
        holder.getTitleView().setText(response.title);
        // With a null coverUrl no load is started, and the row keeps the placeholder and the
        // title.
        if (response.coverUrl != null && screenType == ScreenTypes.BOOKSTORE) {
            ImageLoader.getInstance().displayImage(
                    response.coverUrl,
                    coverView,
                    displayOptions,
                    new SimpleImageLoadingListener() {

                        // The title is only shown while no banner image is available
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            if (loadedImage == null) {
                                holder.getTitleView().setText(response.title);
                                return;
                            }
                            holder.getTitleView().setText("");
                        }

                    }
            );

        }
        return v;
    }

    @Override
    public final void onItemClick(View v, int position) {
        // Both branches check connectivity first and return without navigating when the check
        // fails.
        if (listType == 1) {
            if (!AppUtils.checkInternetConnection(fragment.getActivity()))
                return;
            Intent intent = new Intent(context, CategoryActivity.class);
            intent.putExtra("book_store_category_id", bookStores.get(position).id);
            intent.putExtra("book_store_title", bookStores.get(position).title);
            context.startActivity(intent);
        } else if (listType == 4) {
            if (!AppUtils.checkInternetConnection(fragment.getActivity()))
                return;
            Intent intent = new Intent(context, BookListActivity.class);
            intent.putExtra("book_store_category_id", bookStores.get(position).id);
            intent.putExtra("book_store_title", bookStores.get(position).title);
            // Only this branch forwards listType, so the receiving activity gets 4 here.
            intent.putExtra("book_store_type_key", listType);
            context.startActivity(intent);

        }
    }

    @Override
    public final void clear() {
        // Clears the base-class state before emptying bookStores, which leaves getCount at 0.
        super.clear();
        bookStores.clear();
    }
}
