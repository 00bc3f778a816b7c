/*
 * List adapter for ranked store books that fills each row with title, authors, publishers, star
 * rating, rating count and publish date. It loads a resized cover through ImageLoader with a
 * TopItemLoadListener that swaps the overlaid title for the cover and may show a corner badge.
 * Binding the last row asks the NextPageProvider for more. Clicking a row opens the downloaded
 * book file in the reader when it exists as a file, and the store info screen when it does not
 * exist. The fragment must be a TopListFragment, and the shared ImageLoader must already be
 * initialized, because this class never calls init.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import tiki.vn.ebook.activity.BookStoreInfoActivity;
import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;

/**
 * Adapts a list of store books and displays them in a list
 */
public final class RatedBookListAdapter extends BaseListAdapter implements AdapterView.OnItemClickListener {
   private Context context;
   private LayoutInflater inflater;

   public ArrayList<BookStoreInfoResponse> books;
   int coverWidth;
   int coverHeight;
   int shadowWidth;
   /**
    * After construction this holds a "WxH" size string, used both to parse cover dimensions and to
    * tag resized cover URLs.
    */
   private String coverSize = "coverSize";
   private int viewMode;
   LocalizedLabel tracker;

   private final BitmapDrawable placeholder;
   DisplayImageOptions displayOptions;



   public RatedBookListAdapter(BaseMasterFragment fragment, NextPageProvider nextPageProvider, int viewMode) {
      this.fragment = fragment;
      this.viewMode = viewMode;
      context = fragment.getActivity();
      this.nextPageProvider = nextPageProvider;
      books = new ArrayList<BookStoreInfoResponse>();
      
      shadowWidth = (int) context.getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width_small);
      coverSize = BitmapUtils.getCoverSize(BitmapUtils.getScreenSize(this.fragment.getActivity())[0], ImageSizes.COVER, (int) context.getResources().getDimension(R.dimen.bookstore_list_width));
      // The size string is split on "x": "120x180" yields width 120 and height 180. A string
      // without "x" or with non-numeric parts throws here.
      coverWidth = Integer.parseInt(coverSize.split("x")[0]);
      coverHeight = Integer.parseInt(coverSize.split("x")[1]);
      Activity activity = this.fragment.getActivity();
      Bitmap bitmap  = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cover_holder);
      placeholder = new BitmapDrawable(activity.getResources(), bitmap);
      displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(placeholder)
            .showImageForEmptyUri(placeholder)
            .showImageOnFail(placeholder).cacheInMemory(true)
            .cacheOnDisk(true).build();
      
      AnalyticsInitializer.init(fragment.getActivity().getApplication());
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
	  // Re-resolved on each bind; it is only used for the publish-date label below.
	  tracker = LocalizedLabel.forKey("Bookstore");
	   
      final BookStoreInfoResponse book = books.get(position);
      
      BookItemViewHolder holder;
      if (convertView == null) {
         // The inflater is fetched lazily once and reused for every new row.
         if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
         }

         convertView = inflater.inflate(R.layout.top_item, parent, false);

         holder = new BookItemViewHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (BookItemViewHolder) convertView.getTag();
      }
       // The resized URL is written back into the book, and the containment check keeps repeated
       // binds from resizing it twice.
       if (book.coverUrl != null && book.coverUrl.indexOf(coverSize) < 0) {
           book.coverUrl = CoverUrlResizer.resize(book.coverUrl, coverSize);
       }
	   holder.getBookTitle().setText(book.title);
       // The badge is hidden on each bind so a recycled row never keeps another book's badge; the
       // load listener decides whether to show it.
       holder.getCornerLogo().setVisibility(View.GONE);
       // The title is overlaid on the placeholder until a cover loads, at which point the listener
       // blanks it.
       holder.getUncoverTitle().setText(book.title);
       holder.getUncoverTitle().setVisibility(View.VISIBLE);

	   // authors must be non-null, and an empty list shows "N/A". Names are joined with ", " and
	   // uppercased using Vietnamese locale rules, e.g. ["x", "y"] gives "X, Y".
	   if(book.authors.size()>0){
		   StringBuilder s = new StringBuilder();
		   for(String author: book.authors){
                if(s.length()>0)
                    s.append(", ");
                s.append(author);
		   }
           holder.getBookAuthor().setText(s.toString().toUpperCase(new Locale("vi")));
	   }else{
           holder.getBookAuthor().setText("N/A");
	   }

	   // Null or empty publisher lists, and lists whose entries are all empty, show "N/A". Empty
	   // entries are skipped, so ["", "abc"] gives "ABC", uppercased with the default locale.
	   if(book.publishers != null && book.publishers.size()>0){
		   StringBuilder bd = new StringBuilder();
		   for(String pub : book.publishers){
			   if(!TextUtils.isEmpty(pub)){
				   if(bd.length() > 0)
                      bd.append(", ");
				   bd.append(pub);
			   }
		   }
		   String result = bd.toString();
		   result = TextUtils.isEmpty(result) ? "N/A" : result;
		   holder.getPublisher().setText(result.toUpperCase());
	   }else{
           holder.getPublisher().setText("N/A");
	   }
	   // set rating
      if (holder.ratingBar == null) {
         holder.ratingBar = (RatingBar) holder.rootView.findViewById(R.id.ratingBar);
      }
	  holder.ratingBar.setRating(Integer.valueOf(book.rate));

	   if (holder.titleTv == null) {
         holder.titleTv = (TextView) holder.rootView.findViewById(R.id.ratingCountTv);
      }
	   // The count is shown in parentheses, e.g. 12 gives "(12)".
	   holder.titleTv.setText("("+book.rateCount+")");

	   // publish date
	   if (holder.subtitleTv == null) {
         holder.subtitleTv = (TextView) holder.rootView.findViewById(R.id.datePublishTv);
      }
	   // The localized "publish" label is followed directly by the date, with no separator added
	   // here.
	   holder.subtitleTv.setText(tracker.lookup("publish").text() + book.getPublishDate());
      final ImageView image = holder.getCover();
      if (book.coverUrl != null) {
         ImageLoader.getInstance().displayImage(book.coverUrl, image,
                 displayOptions, new TopItemLoadListener(this, holder, book) );
      } else {
         ImageLoader.getInstance().cancelDisplayTask(image);
      }
           
      // load next page if there is
      if (position == books.size() - 1 && nextPageProvider != null && nextPageProvider.haveNextPage()) {
         // Only binding the final row requests the next page, and only when a provider exists and
         // reports that more pages remain.
         nextPageProvider.loadNextPage();
      }

      return holder.rootView;
   }

   @Override
   public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	  // Downloaded books are looked up as <booksDirectory>/<id>.mke.
	  String fileName = BookFileNames.getBooksDirectory() + File.separator + books.get(position).id + ".mke";
	  File book = new File(fileName);
	  // The cast requires the hosting fragment to be a TopListFragment; analytics are logged only
	  // when storeType is 4.
	  if(((TopListFragment)fragment).storeType == 4)
	  {
		  AnalyticsTracker.getInstance().trackCustomEvent(
	    		  "Action On List", "Click item in list", books.get(position).title + " - " +  String.valueOf(position), 1);
	  }
	 
	  // Not downloaded: open the store info screen with the id, cover URL and title extras.
	  if (!book.exists()) {    		 
    		 Intent i = new Intent(context, BookStoreInfoActivity.class);
    		 i.putExtra("book_store_id", books.get(position).id);
    		 i.putExtra("book_store_image_url", books.get(position).coverUrl);
    		 i.putExtra("book_store_title", books.get(position).title);
    		 ActivityNavigator.open((Activity) context, i);
    		 
      }else if (book.isFile())
      {
         // the book is already downloaded, open it in the reader
         BookStoreInfoResponse response = books.get(position);
         // Downloaded: open the reader on the file's URI, passing the server id as book_id, with
         // NEW_TASK and CLEAR_TOP flags. A path that exists but is not a regular file opens
         // nothing.
         Intent intent = new Intent(context, ReaderActivity.class);
         intent.putExtra("OpenMode", StatusCodes.MODE_ONE);
         intent.putExtra("book_id", response.serverId);
         intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(book));
         context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
      }
   }

   @Override
   public final void clear() {
      books.clear();
   }
}
