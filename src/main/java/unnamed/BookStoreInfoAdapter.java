/*
 * Backs a list of store items, one row per BookStoreInfoResponse, using BookItemViewHolder for the
 * row views. The constructor works out cover dimensions from the screen width, decodes a
 * placeholder bitmap, initialises the shared ImageLoader singleton and builds display options that
 * show the placeholder while loading, for an empty URI and on failure. getView fills the text
 * fields, starts the cover load and asks the NextPageProvider for more when the last row is bound.
 * onItemClick ignores position 0 and reads items.get(i - 1), so list positions run one ahead of
 * item indices.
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
import android.widget.ImageView;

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
 * Class that fill data into ListView cells
 */
public final class BookStoreInfoAdapter extends BaseListAdapter
        implements AdapterView.OnItemClickListener {
    private ArrayList<BookStoreInfoResponse> items;
    public int offset = 0;
    TagLogger logger;
    private Context context;
    private int shadowWidth;
    private double coverWidth;
    private double coverHeight;


    /**
     * Decoded once per adapter and shared by every row and by all three placeholder options below.
     */
    private final BitmapDrawable placeholder;

    private DisplayImageOptions coverOptions;

	@Override
	public int getCount() {
		return items.size();
	}

    public BookStoreInfoAdapter(
            BaseMasterFragment fragment, NextPageProvider provider,
            Context context) {
        this.fragment = fragment;
        items = new ArrayList<BookStoreInfoResponse>();
        offset = 0;
        this.nextPageProvider = provider;
        logger = TagLogger.forClass(BookCoverGridAdapter.class);
        this.context = context;
        
		// getDimension returns pixels as a float, and the cast drops the fraction.
		shadowWidth = (int) context.getResources().getDimension(
				R.dimen.bookstore_cover_grid_shadow_width_small);
		
		// crop size comes back as "<width>x<height>"
		String cropSize = BitmapUtils.getCoverSize(BitmapUtils.getScreenSize((Activity) context)[0],
				ImageSizes.COVER,
				(int) context.getResources().getDimension(R.dimen.bookstore_list_width));
		// Index 0 of the split is the width and index 1 the height, so "200x300" gives 200 and
		// 300; a part that is not an integer makes parseInt throw NumberFormatException.
		coverWidth = Integer.parseInt(cropSize
				.split("x")[0]);
		coverHeight = Integer.parseInt(cropSize
				.split("x")[1]);
		Activity a = fragment.getActivity();
		Bitmap b = BitmapFactory.decodeResource(a.getResources(), R.drawable.cover_holder);
		placeholder = new BitmapDrawable(a.getResources(), b);
		
		// One loader thread per available processor, run at the highest thread priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.context)
				.threadPriority(Thread.MAX_PRIORITY)
				.threadPoolSize(Runtime.getRuntime().availableProcessors())
				.build();
		// The configuration is applied to the process-wide singleton, so it affects every caller
		// of ImageLoader.getInstance().
		ImageLoader.getInstance().init(config);
		// displayOptions
		coverOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true)
				.cacheOnDisk(true).build();
		Analytics.init(fragment.getActivity().getApplication());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final BookStoreInfoResponse book = items.get(position);
		final BookItemViewHolder holder;
		
		 if (convertView == null) {
			 LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // The layout is inflated against the parent for its layout params but not attached,
			 // so the ListView can add the row itself.
			 convertView = inflater.inflate(R.layout.item_event_promotion, parent, false);
			 holder = new BookItemViewHolder(convertView);
			 convertView.setTag(holder);
		} else {
			holder = (BookItemViewHolder)convertView.getTag();
		}
		 
		ImageView coverView = holder.getCover();
		// The placeholder is shown at once so a recycled row does not keep the previous item's
		// cover while the new one loads.
		coverView.setImageDrawable(placeholder);
		//We show coverView as default image (cover holder)
		holder.getUncoverTitle().setText(book.title);
		// fill rest of the data into the cell
        holder.getBookTitle().setText(book.title);
        holder.getBookAuthor().setText(book.getAuthors());
        holder.getPublisher().setText(book.getPublishers());

        if (book.coverUrl != null) {
            // On completion a null bitmap leaves the title text over the placeholder, while a real
            // cover clears it so the text does not cover the image.
            ImageLoader.getInstance().displayImage(book.coverUrl, coverView, coverOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        holder.getUncoverTitle().setText(book.title);
                    } else {
                        holder.getUncoverTitle().setText("");
                    }

                }
            });
        } else {
            // With no URL, any pending load for this reused ImageView is cancelled so an earlier
            // row's cover cannot arrive here later.
            ImageLoader.getInstance().cancelDisplayTask(coverView);
        }
		// Reaching the last item triggers paging; with 20 items, binding position 19 calls
		// loadNextPage when haveNextPage is true.
		if (position == items.size() - 1 && nextPageProvider != null && nextPageProvider.haveNextPage()) {
			nextPageProvider.loadNextPage();
		}
            
    	
        return convertView;
    }

	@Override
	public void clear() {
		super.clear();
		items.clear();
	}
	
	public void appendItems(List<BookStoreInfoResponse> items) {
		if (this.items == null || items == null) {
			return;
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    	// Returns before any navigation when there is no connection.
    	if (!AppUtils.checkInternetConnection(fragment.getActivity()))
    	{
    		return;
    	}
    	if(i == 0)
    	{
    		return;
    	}
        // show activity that representing book's detail
        Intent intent = new Intent(
                fragment.getActivity(), BookStoreInfoActivity.class);
        // Position i maps to item i - 1, so a click at position 3 opens the item at index 2.
        BookStoreInfoResponse book = items.get(i - 1);
        DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list", book.title + " - " + String.valueOf(i), Integer.valueOf(1));
        intent.putExtra("book_store_id", book.id);
        intent.putExtra("book_store_image_url", book.coverUrl);
        intent.putExtra("book_store_title", book.title);
        // The activity is started from the parent of the fragment's activity, not from the
        // fragment's own activity.
        ActivityNavigator.startActivity(
                fragment.getActivity().getParent(), intent);

    }
}
