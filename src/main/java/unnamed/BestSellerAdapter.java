/*
 * Backs a ranked best-seller list where each row shows rank, title, authors and publisher and
 * loads the book cover through the shared ImageLoader. The first row is inflated from its own
 * layout, which also carries a blurred copy of the cover. Books are appended by addBooks, and
 * getView asks the NextPageProvider for more when it binds the last row, so pages load as the user
 * scrolls down. Tapping a row first checks connectivity, then records an analytics event and opens
 * the book's store page with its id, cover URL and title.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;

/**
 * Serves as the list's own item click listener; onItemClick indexes books by the clicked row
 * position.
 */
public final class BestSellerAdapter extends BaseListAdapter implements
        OnItemClickListener {

    private boolean autoLoad;
    private int animationDuration;
    public int selectedIndex;

    /**
     * Book list
     */
    private ArrayList<BookStoreInfoResponse> books;

    /**
     * Logger
     */
    TagLogger logger;

    private Context context;

    private int shadowWidth;

    private double coverWidth;
    private double coverHeight;

    private final BitmapDrawable placeholder;

    /**
     * Built in the constructor: show the placeholder while loading, for an empty URI and on
     * failure, and cache covers both in memory and on disk.
     */
    private DisplayImageOptions displayOptions;

    public BestSellerAdapter(final BaseMasterFragment fragment, NextPageProvider pageProvider,
            Context context) {
        autoLoad = true;
        animationDuration = 300;
        selectedIndex = 0;
        this.fragment = fragment;
        books = new ArrayList<BookStoreInfoResponse>();
        selectedIndex = 0;
        this.nextPageProvider = pageProvider;
        logger = TagLogger.forClass(BookCoverGridAdapter.class);

        this.context = context;

        // The resource dimension is returned in pixels and truncated to int.
        shadowWidth = (int) this.context.getResources()
                .getDimension(R.dimen.bookstore_cover_grid_shadow_width_small);

        // Casting the context to Activity makes an Activity context a precondition; the cover size
        // is computed from the screen width and the list width resource.
        String coverSize = BitmapUtils.getCoverSize(
                BitmapUtils.getScreenSize((Activity) this.context)[0],
                ImageSizes.COVER, (int) this.context.getResources()
                        .getDimension(R.dimen.bookstore_list_width));
        // The size string is split on "x": for "120x180", coverWidth becomes 120 and coverHeight
        // 180; a string without two numeric parts throws while the adapter is being constructed.
        coverWidth = Integer.parseInt(coverSize.split("x")[0]);
        coverHeight = Integer.parseInt(coverSize.split("x")[1]);

        // placeholder image
        Activity activity = this.fragment.getActivity();
        // One placeholder drawable is decoded here and shared by every row and by the loader's
        // loading, empty and failure states.
        Bitmap placeHolderBitmap = BitmapFactory.decodeResource(
                activity.getResources(), R.drawable.cover_holder);
        placeholder = new BitmapDrawable(activity.getResources(),
                placeHolderBitmap);

        // init image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( this.context)
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(Runtime.getRuntime().availableProcessors())
                .build();
        // Configures the process-wide loader with one thread per available processor, running at
        // maximum thread priority.
        ImageLoader.getInstance().init(config);

        // options for image loader
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true)
                .cacheOnDisk(true).build();

        Analytics.init(fragment.getActivity().getApplication());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return books.size();
    }

    /**
     * A null list on either side is ignored; otherwise the new books are appended after the
     * existing rows and the list is refreshed.
     */
    public void addBooks(List<BookStoreInfoResponse> additionalBooks) {
        if (books == null || additionalBooks == null) {
            return;
        }

        this.books.addAll(additionalBooks);
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Position 0 gets type 0 and all other positions type 1, matching the two types declared
     * below, so a recycled convertView always comes from the same layout as the row being bound.
     */
    @Override
    public int getItemViewType(final int position) {
        if (position == 0) {
            return 0; // first item
        }
        return 1; // other item
    }

    @Override
    public int getViewTypeCount() {
        return 2; // for two viewtype
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BookStoreInfoResponse bookInfo = books.get(position);

        final BookItemViewHolder holder;

        // New rows inflate the layout for their view type and keep a holder in the tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (getItemViewType(position) == 0) {
                convertView = vi.inflate(R.layout.item_first_best_seller_home,
                        parent, false);
            } else {
                convertView = vi.inflate(R.layout.item_best_seller_home,
                        parent, false);
            }

            holder = new BookItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BookItemViewHolder) convertView.getTag();
        }

        final ImageView cover = holder.getCover();

        // A recycled row still shows the previous book, so the placeholder and title are reset
        // before the new cover loads.
        holder.getCover().setImageDrawable(placeholder);
        holder.getUncoverTitle().setText(bookInfo.title);
        holder.getBookTitle().setText(bookInfo.title);
        // Ranks are one-based: position 0 shows 1 with the ic_rank1 badge, positions 1 and 2 get
        // their own badges, and every later row shares ic_rank.
        holder.getRank().setText(String.valueOf(position + 1));

        if (position != 0) {
            holder.getRank().getLayoutParams();
        }
        if (position == 0) {
            holder.getRank().setBackgroundResource(R.drawable.ic_rank1);
        } else
            if (position == 1) {
            holder.getRank().setBackgroundResource(R.drawable.ic_rank2);
        } else
                if (position == 2) {
                    holder.getRank().setBackgroundResource(R.drawable.ic_rank3);
                } else {
                    holder.getRank().setBackgroundResource(R.drawable.ic_rank);
                }
        holder.getBookAuthor().setText(bookInfo.getAuthors());
        holder.getPublisher().setText(bookInfo.getPublishers());


        // Without a cover URL no load is started, and the row keeps the placeholder with its title
        // text.
        if (bookInfo.coverUrl != null) {
            final SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                    /*
                     * Display blur background if the book info cover image
                     * load successfully
                     */
                    if (loadedImage == null) {
                        // If no bitmap arrived, the title stays visible over the placeholder.
                        holder.getUncoverTitle().setText(bookInfo.title);
                        return;
                    }

                    // Only the first row carries the blurred backdrop; its container is looked up
                    // once and cached in the holder, and the cover is blurred with filter value 50
                    // into blurCoverView.
                    if (position == 0) {
                        BlurTask blurTask = new BlurTask(loadedImage);
                        if (holder.container == null) {
                            holder.container = (RelativeLayout) holder.rootView
                                    .findViewById(R.id.main_layout);
                        }
                        View blurCover = holder.container
                                .findViewById(R.id.blurCoverView);
                        Bitmap bitmapBlur = blurTask.blurWithFilter(50);

                        ((ImageView) blurCover).setImageBitmap(bitmapBlur);
                    }

                    // Once the cover is showing, the text title over it is cleared.
                    holder.getUncoverTitle().setText("");

                }
            };

            ImageLoader.getInstance().displayImage(bookInfo.coverUrl, cover,
                    displayOptions, imageListener);
        }

        /*
         * Request next page when the last item is shown
         */
        if (position == books.size() - 1 && nextPageProvider != null
                && nextPageProvider.haveNextPage()) {
            // Binding the last row requests the next page: with 20 books, binding position 19
            // calls loadNextPage as long as the provider reports more pages.
            nextPageProvider.loadNextPage();
        }

        return convertView;
    }

    @Override
    public void clear() {
        // Lets the base class clear its own state before the book list is emptied.
        super.clear();
        books.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Without a connection the click is ignored and nothing is tracked.
        if (!AppUtils.checkInternetConnection(fragment.getActivity())) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(),
                BookStoreInfoActivity.class);
        BookStoreInfoResponse response = books.get(position);
        // The event label joins the title and the zero-based position, e.g. "Title - 4" for the
        // fifth row.
        DefaultTracker.getInstance().trackCustomEvent("Action On List",
                "Click item in list",
                response.title + " - " + String.valueOf(position), 1);
        intent.putExtra("book_store_id", response.id);
        intent.putExtra("book_store_image_url", response.coverUrl);
        intent.putExtra("book_store_title", response.title);
        // The screen is opened through the parent of the fragment's activity rather than through
        // the activity itself.
        ActivityNavigator
        .open(fragment.getActivity().getParent(), intent);
    }

}
