/*
 * Fills a grid of book covers from a list of store entries. Each cell shows its title over a
 * shared placeholder until the cover arrives through the process-wide ImageLoader, and then the
 * title is cleared. Callers fill the package-visible books list directly and set contentType to
 * choose what a tap does. With 0, a tap checks connectivity and opens the book's store page; with
 * 2, it opens a previously downloaded preview file in the reader. Cover dimensions and shadow
 * width are derived from resources and the screen size in the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;

public class BookCoverGridAdapter extends BaseListAdapter implements
        ItemClickListener {

    /**
     * Indicate that this grid can load the next page value automatic or not
     */
    private boolean autoLoad;

    /**
     * Animation duration for item fade-in
     */
    private int animationDuration;

    /*
     * Selectable content type 0 : view book info 2: open ebook
     */
    public int contentType;

    /**
     * Book list
     */
    ArrayList<BookStoreInfoResponse> books;

    /**
     * Logger
     */
    TagLogger logger;

    /**
     * Application's context, it's used when we cannot get the context
     * thru the parent view
     */
    private Context context;

    /**
     * Cover's shadow width, this value will differ depended on the use type
     */
    private int shadowWidth;

    /**
     * Displayable cover's width
     */
    private double coverWidth;

    /**
     * Displayable cover's height
     */
    private double coverHeight;

    /**
     * Place holder display options, this place holder will be shown if the
     * image fetch has failed
     */
    private final BitmapDrawable placeholder;

    /**
     * Shows the placeholder while loading, for an empty URI and on failure, and caches covers both
     * in memory and on disk.
     */
    private DisplayImageOptions displayOptions;

    /**
     * The context is cast to Activity to read the screen size, so it must be an Activity. The
     * fragment must be attached, because its activity supplies resources for the placeholder and
     * its application is used for analytics.
     */
    public BookCoverGridAdapter(final BaseMasterFragment fragment,
            Context context) {

        autoLoad = true;
        animationDuration = 300;
        contentType = 0;
        this.fragment = fragment;
        books = new ArrayList<BookStoreInfoResponse>();
        logger = TagLogger.forClass(BookCoverGridAdapter.class);
        this.context = context;

        shadowWidth = (int) this.context.getResources().getDimension(
                R.dimen.bookstore_cover_grid_shadow_width_small);

        String coverSize = BitmapUtils.getCoverSize(
                BitmapUtils.getScreenSize((Activity) this.context)[0],
                ImageSizes.COVER, (int) this.context.getResources().getDimension(
                        R.dimen.bookstore_cover_grid_width));
        // Splits the size string from getCoverSize on "x", e.g. "150x225" gives a width of 150 and
        // a height of 225.
        coverWidth = Integer.parseInt(coverSize.split("x")[0]);
        coverHeight = Integer.parseInt(coverSize.split("x")[1]);

        // placeholder image
        Activity activity = this.fragment.getActivity();
        // Decoded once and reused for every cell and for the loader's loading, empty and failure
        // states.
        Bitmap placeHolderBitmap = BitmapFactory.decodeResource(activity
                .getResources(), R.drawable.cover_holder);
        placeholder = new BitmapDrawable(activity.getResources(),
                placeHolderBitmap);

        // init image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this.context).threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(Runtime.getRuntime().availableProcessors())
                .build();
        // The loader's thread pool size equals the number of available processors, running at
        // maximum thread priority.
        ImageLoader.getInstance().init(config);

        // options for image loader
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();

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

        // New cells inflate item_bookstore_cover and store a holder as the tag; recycled cells
        // reuse that holder.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_bookstore_cover, parent,
                    false);
            holder = new GiftBookCoverHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftBookCoverHolder) convertView.getTag();
        }

        final ImageView cover = holder.getCoverImage();

        // Reset first so a recycled cell does not show the previous book's cover or title while
        // the new one loads.
        holder.getCoverImage().setImageDrawable(placeholder);
        holder.getTitleView().setText(bookInfo.title);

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
        } else {
            // With no URL, any load still pending for this recycled ImageView is cancelled, so the
            // previous book's cover cannot arrive later and overwrite the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(cover);
        }

        return convertView;
    }

    @Override
    public void clear() {
        super.clear();
        books.clear();
    }

    @Override
    public void onItemClick(View view, int position) {
        // contentType values other than 0 and 2 make taps do nothing.
        switch (contentType) {
        case 0: {
            /*
             * Open book info if user click
             */
            if (!AppUtils.checkInternetConnection(fragment.getActivity())) {
                // Without a connection the tap ends here, before any tracking.
                return;
            }

            DefaultTracker.getInstance().trackCustomEvent("Row Of Contents",
                    "Click on content", books.get(position).title, 1);

            Intent intent = new Intent(fragment.getActivity(),
                    BookStoreInfoActivity.class);
            // Passes the id, cover URL and title so the info screen can show them straight away.
            intent.putExtra("book_store_id", books.get(position).id);
            intent.putExtra("book_store_image_url",
                    books.get(position).coverUrl);
            intent.putExtra("book_store_title",
                    books.get(position).title);
            ActivityNavigator.open(fragment.getActivity(), intent);
            break;
        }
        case 2: {
            /*
             * Open book reader if user click
             */
            String previewBookPath = BookFileNames.getBookDirectory()
                    + File.separator + books.get(position).id;
            File previewBookFile = new File(previewBookPath);

            /*
             * If the preview file is NOT existing, we ignore
             */
            if (!previewBookFile.exists()
                    || !previewBookFile.isFile()) {
                // A missing path, or a directory in its place, ends the tap without feedback.
                return;
            }

            BookStoreInfoResponse bookInfo = books.get(position);
            // The reader receives the file as the data of a VIEW intent, along with the book's
            // server id and the MODE_NONE open mode.
            Intent readerIntent = new Intent(context, ReaderActivity.class);
            readerIntent.putExtra("OpenMode", StatusCodes.MODE_NONE);
            readerIntent.putExtra("book_id", bookInfo.serverId);
            readerIntent.setAction(Intent.ACTION_VIEW).setData(
                    Uri.fromFile(previewBookFile));
            // NEW_TASK lets the start succeed from any context, and CLEAR_TOP reuses an existing
            // reader in the task by closing the activities above it.
            context.startActivity(readerIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            break;
        }

        default:
            break;
        }
    }
}
