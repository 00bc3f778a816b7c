/*
 * Supplies book-cover cells from a list of CategoryItemResponse items. Once there are more than
 * two covers it loops endlessly by reporting Integer.MAX_VALUE rows and wrapping every position
 * with a modulo. The constructor works out the cover size for this screen, builds a placeholder
 * drawable and configures the shared Universal Image Loader singleton that getView uses to fetch
 * cover URLs. getView reuses its own off-screen cells and leaves a reused cell alone when its
 * position equals selectedPosition.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Stack;

import tiki.vn.ebook.webservice.response.CategoryItemResponse;

public final class CoverGridAdapter extends BaseAdapter {
    String coverSize = "coverSize";

    public ArrayList<CategoryItemResponse> covers;

    Drawable placeholder;
    
    int shadowWidth;
    /**
     * A value of -1 means no selection; getView resets it whenever it builds a new cell or binds a
     * different position.
     */
    public int selectedPosition = -1;
    /** Where the endless flow starts: a position near the middle that shows the first cover. */
    public int startPosition;

    
    private Activity activity;
    private Stack<View> recycledViews = new Stack<View>();
    /**
     * Holds the cells built in getView. A cell whose isShown() is false is taken for reuse and
     * removed from the pool.
     */
    private ArrayList<View> viewPool = new ArrayList<View>();
    private int coverWidth;
    private int coverHeight;
    private DisplayImageOptions displayOptions; 

    public CoverGridAdapter(Activity act2) {
        
        this.activity = act2;
        this.covers = new ArrayList<CategoryItemResponse>();
        this.activity = act2;
        this.shadowWidth = (int) this.activity.getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width);

        int screenWidth = BitmapUtils.getScreenSize(activity)[0];
        String resSize = BitmapUtils.getCoverSize(
        		screenWidth,
            ImageSizes.COVER,
            (int) this.activity.getResources().getDimension(R.dimen.bookinfo_cover_grid_width));

        // The size string is width x height, so "200x300" gives coverWidth 200 and coverHeight
        // 300.
        this.coverWidth = Integer.parseInt(resSize.split("x")[0]);
        this.coverHeight = Integer.parseInt(resSize.split("x")[1]);
        
        Bitmap placeholderBitmap = BitmapFactory.decodeResource(
            this.activity.getResources(),
            R.drawable.cover_holder
        );

        this.placeholder = new BitmapDrawable(this.activity.getResources(), placeholderBitmap);

        
        // Uses one worker thread per available processor at maximum priority; init configures the
        // process-wide ImageLoader singleton.
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(act2)
            .threadPriority(Thread.MAX_PRIORITY)
            .threadPoolSize(Runtime.getRuntime().availableProcessors())
            .build();
                    
        ImageLoader.getInstance().init(imageLoaderConfig);
        // The placeholder shows while loading, for an empty URI and after a failure; images are
        // decoded at power-of-two reductions and cached in memory and on disk.
        this.displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(this.placeholder)
        .showImageForEmptyUri(this.placeholder)
        .showImageOnFail(this.placeholder)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
        
        
        // Replaces the default "coverSize" text with a size computed for width 300; getView
        // inserts this into cover URLs.
        this.coverSize = BitmapUtils.getCoverSize(
            screenWidth,
            ImageSizes.COVER,
            300);
    }

    // More than two covers make the list endless so it can loop around
    @Override
    public final int getCount() {
        return (this.covers != null && this.covers.size() > 2) ? Integer.MAX_VALUE : this.covers.size();
    }

    @Override
    public final Object getItem(final int position) {
        // With 5 covers, position 12 maps to 12 % 5 = 2, and positions below 5 map to themselves.
        int realPosition = position >= this.covers.size() ? position % this.covers.size() : position;
        return this.covers.get(realPosition);
    }

    @Override
    public final long getItemId(final int position) {

        // An empty list returns the raw position instead of taking a modulo by zero.
        return covers.size() == 0 ? position : (position >= covers.size() ? position % covers.size() : position);
    }

    @Override
    public final View getView(final int pos, final View convertView, final ViewGroup parent) {
        int position = covers.size() == 0 ? pos : (pos >= covers.size() ? pos % covers.size() : pos);

        // Reuse the first pooled view that is no longer on screen
        View coverView = null;
        for (View view : this.viewPool) {
            if (!view.isShown()) {
                coverView = view;
                break;
            }
        }

        CategoryItemResponse book = this.covers.get(position);

        
        BookStoreInfoViewHolder holder;
        if (coverView == null) {

            selectedPosition = -1;
            holder = new BookStoreInfoViewHolder(parent);
            coverView = holder.itemView;
            coverView.setTag(holder);
            viewPool.add(coverView);
        } else {

            viewPool.remove(coverView);
            holder = (BookStoreInfoViewHolder) coverView.getTag();
        }
        // Compares the unwrapped pos, so only a reused cell at the selected pos is left as it is.
        // Any other bind clears the selection and refreshes the title and image.
        if (pos!=selectedPosition ) {
            selectedPosition = -1;
            holder.getTextView().setText(book.title);

            if (holder.imageView == null)
                holder.imageView = (ImageView) holder.itemView.findViewById(R.id.itemImg);

            ImageView imageView = holder.imageView;
            // The size string is added only when the URL lacks it, and the resized URL is stored
            // back on the item.
            if (book.coverUrl != null && book.coverUrl.indexOf(coverSize) < 0)
                book.coverUrl = CoverUrlResizer.resize(book.coverUrl, coverSize);
            if (book.coverUrl != null) {
                ImageLoader.getInstance().displayImage(book.coverUrl, imageView, displayOptions,
                        new SimpleImageLoadingListener() {
                            
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The title acts as a caption over the placeholder and is blanked
                                // once the real cover is shown.
                                holder.getTextView().setText("");
                            }
                        });
            } else {
                // Cancelling stops an earlier load for this recycled ImageView from replacing the
                // placeholder later.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageDrawable(this.placeholder);
            }
        
        }

        return coverView;
    }
}
