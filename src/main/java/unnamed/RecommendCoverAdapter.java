/*
 * Shows book covers for picking favourites. Each cover loads through the process-wide ImageLoader
 * over a shared placeholder, with the title shown until the image arrives. A tap toggles
 * isSelected on the book entry itself, shows or hides the cover's sync frame, and adds or removes
 * the book id in the owning BookRecommendFragment's selectedBookIds. Because the flag lives on the
 * entry, getView restores the frame whenever a recycled view is rebound.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;

public final class RecommendCoverAdapter extends BaseListAdapter implements
        ItemClickListener {

    /**
     * Indicate that the cover can be selectable or not
     */
    private boolean selectable;

    /**
     * Animation duration for item fade-in
     */
    private int animationDuration;

    /**
     * Selected book list
     */
    private ArrayList<String> selectedIds;

    /**
     * Book list
     */
    ArrayList<BookStoreInfoResponse> books;

    /**
     * Logger
     */
    TagLogger logger;

    /**
     * Application's context, it's used when we cannot get the context thru the
     * parent view
     */
    private Context context;

    /*
     * Current selected count
     */
    public int selectedCount;

    /**
     * Place holder display options, this place holder will be shown if the
     * image fetch has failed
     */
    private final BitmapDrawable placeholder;

    private DisplayImageOptions displayOptions;

    /**
     * The fragment must be attached, since its activity supplies resources for the placeholder and
     * its application is used for analytics; selection taps also require it to be a
     * BookRecommendFragment.
     */
    public RecommendCoverAdapter(final BaseMasterFragment fragment,
            Context context) {

        selectable = true;
        animationDuration = 300;
        selectedCount = 0;
        this.fragment = fragment;
        books = new ArrayList<BookStoreInfoResponse>();
        selectedIds = new ArrayList<String>();
        logger = TagLogger.forClass(BookCoverGridAdapter.class);
        this.context = context;

        // placeholder image
        Activity activity = this.fragment.getActivity();
        // Decoded once and shared by every cover and by the loader's loading, empty and failure
        // states.
        Bitmap placeHolderBitmap = BitmapFactory.decodeResource(
                activity.getResources(), R.drawable.cover_holder);
        placeholder = new BitmapDrawable(activity.getResources(),
                placeHolderBitmap);

        // init image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( this.context)
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(Runtime.getRuntime().availableProcessors())
                .build();
        // Configures the shared loader with one thread per available processor, running at maximum
        // thread priority.
        ImageLoader.getInstance().init(config);

        // options for image loader
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true)
                .cacheOnDisk(true).build();

        Analytics.init(fragment.getActivity().getApplication());
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BookStoreInfoResponse bookInfo = books.get(position);

        final GiftBookCoverHolder holder;

        // New covers inflate item_book_recommend_cover and store a holder as the tag; recycled
        // covers reuse that holder.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_book_recommend_cover,
                    parent, false);
            holder = new GiftBookCoverHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftBookCoverHolder) convertView.getTag();
        }

        final ImageView cover = holder.getCoverImage();

        // Reset first so a recycled view never shows the previous book while the new cover loads.
        holder.getCoverImage().setImageDrawable(placeholder);
        holder.getTitleView().setText(bookInfo.title);
        // Selection state is read from the book entry, so a recycled view shows the frame only for
        // books that are selected.
        holder.getSyncFrame().setVisibility(
                bookInfo.isSelected ? View.VISIBLE : View.GONE);

        if (bookInfo.coverUrl != null) {
            final SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                    /*
                     * Keep the title only if the cover image could not be
                     * loaded
                     */
                    if (loadedImage == null) {
                        // With no bitmap, the title stays visible over the placeholder.
                        holder.getTitleView().setText(bookInfo.title);
                        return;
                    }

                    // A loaded cover replaces the text title.
                    holder.getTitleView().setText("");
                }
            };

            ImageLoader.getInstance().displayImage(bookInfo.coverUrl, cover,
                    displayOptions, imageListener);
        }

        return convertView;
    }

    @Override
    public void onItemClick(final View view, int position) {
        // The frame is looked up in the tapped view, so that view must contain R.id.FlSync.
        final View syncFrame = view.findViewById(R.id.FlSync);

        BookStoreInfoResponse bookInfo = books.get(position);
        // Toggling the entry rather than the view keeps getView consistent after the view is
        // recycled.
        bookInfo.isSelected = !bookInfo.isSelected;
        syncFrame.setVisibility(bookInfo.isSelected ? View.VISIBLE
                : View.GONE);
        // The cast throws ClassCastException unless the owning fragment is a
        // BookRecommendFragment; a second tap on the same book removes its id again.
        if (bookInfo.isSelected) {
            ((BookRecommendFragment) this.fragment).selectedBookIds
                    .add(bookInfo.id);
            syncFrame.setVisibility(View.VISIBLE);

            // Only selections are tracked, labelled with the book title.
            DefaultTracker.getInstance().trackCustomEvent("User Favourites",
                    "Choose favourites books", bookInfo.title, 1);
        } else {
            ((BookRecommendFragment) this.fragment).selectedBookIds
                    .remove(bookInfo.id);
            syncFrame.setVisibility(View.GONE);
        }

    }

    @Override
    public void clear() {
        // The selection flags live on the entries, so they go with the list, while the fragment's
        // selectedBookIds is left as it is.
        super.clear();
        books.clear();
    }

}
