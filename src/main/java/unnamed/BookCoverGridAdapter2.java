/*
 * Grid adapter that binds a list of store books to simple cover cells, loading each cover
 * asynchronously through the shared ImageLoader. A placeholder is shown while loading, on an empty
 * URL and on failure. getView fills the title, starts the cover load with a BookCoverLoadListener
 * that blanks the title once a bitmap arrives, and asks the NextPageProvider for more books when
 * the last cell is bound. Clicking a cell logs an analytics event and opens the store info screen
 * for that book. Callers fill the public books list directly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;

public final class BookCoverGridAdapter2 extends BaseListAdapter implements AdapterView.OnItemClickListener {
   /**
    * Backing list read by getCount, getItem, getView and onItemClick; positions index straight
    * into it.
    */
   public ArrayList<BookStoreInfoResponse> books;
   int coverWidth;
   int coverHeight;
   int shadowWidth;
   int gridSpacing;
   private Context context;
   private final Drawable placeholder;
   
   DisplayImageOptions displayOptions;
   
   public BookCoverGridAdapter2(BaseMasterFragment fragment, NextPageProvider nextPageProvider, Context context) {
      this.context = context;
      this.fragment = fragment;
      this.nextPageProvider = nextPageProvider;
      books = new ArrayList<BookStoreInfoResponse>();
      // the width and height of a cover
      coverWidth = (int) context.getResources().getDimension(R.dimen.cover_width);
      coverHeight = (int) context.getResources().getDimension(R.dimen.cover_height);
      shadowWidth = (int) context.getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width_small);

      Bitmap bitmap  = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.cover_holder);
      placeholder = new BitmapDrawable(this.context.getResources(), bitmap);
      // Initializes the process-wide ImageLoader singleton with one thread per available core at
      // maximum priority; it must be set up before any displayImage call in getView.
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
            .threadPriority(Thread.MAX_PRIORITY).threadPoolSize(Runtime.getRuntime().availableProcessors()).build();
      ImageLoader.getInstance().init(config);
      displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(placeholder)
            .showImageForEmptyUri(placeholder)
            .showImageOnFail(placeholder).cacheInMemory(true)
            .cacheOnDisk(true).build();
      
      // Scales the shadow by the cover's share of a cover plus two shadows, using integer
      // division: shadow 10 and cover 100 give 10*100/120 = 8.
      gridSpacing = shadowWidth * coverWidth / (coverWidth + shadowWidth * 2);
   }

   @Override
   public final int getCount() {
      return books.size();
   }

   @Override
   public final Object getItem(int position) {
      return books.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      final BookStoreInfoResponse book = books.get(position);
      
      // ViewHolder pattern
      final GiftBookCoverHolder holder;
      if (convertView == null) {
         // if it's not recycled, initialize some attributes
         convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.book_cover_simple, parent, false);
         holder = new GiftBookCoverHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (GiftBookCoverHolder) convertView.getTag();
      }
      
      holder.getTitleView().setText(book.title);
      
      final ImageView image = holder.getCoverImage();
      // Reset first so a recycled cell never keeps the previous book's cover while the new one
      // loads.
      image.setImageDrawable(placeholder);
      
      if (book.coverUrl != null) {
               ImageLoader.getInstance()
               .displayImage(book.coverUrl, image,
                     displayOptions, new BookCoverLoadListener(this, holder, book));
      } else {
         // No URL: cancel any load still bound to this recycled ImageView so an earlier book's
         // cover cannot land here later.
         ImageLoader.getInstance().cancelDisplayTask(image);
      }

      // load next page if there is
      if (position == books.size() - 1 && nextPageProvider != null && nextPageProvider.haveNextPage()) {
         // Binding the final cell is the paging trigger; with no provider or no next page, nothing
         // is requested.
         nextPageProvider.loadNextPage();
      }

      return convertView;
   }

   @Override
   public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      // The label joins the title and the position, e.g. a book titled "A" at position 3 gives "A
      // - 3".
      AnalyticsTracker.getInstance().trackCustomEvent(
    		  "Action On List", "Click item in list", books.get(position).title + " - " +  String.valueOf(position), 1);
      
      Intent openNextActivity = new Intent(fragment.getActivity(), BookStoreInfoActivity.class);
	   // These three extras are the keys the store info screen is opened with.
	   openNextActivity.putExtra("book_store_id", books.get(position).id);
	   openNextActivity.putExtra("book_store_image_url", books.get(position).coverUrl);
	   openNextActivity.putExtra("book_store_title", books.get(position).title);
      ActivityNavigator.open(fragment.getActivity(), openNextActivity);
   }

   @Override
   public final void clear() {
      books.clear();
   }
}
