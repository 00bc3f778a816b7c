/*
 * Backs the library's book grid with sticky headers. getView binds each book's cover, title, read
 * progress and selection frame, and onItemClick either toggles a book's mark or opens the reader.
 * Rows come from the flat books list, while the header count and each header's size come from
 * bookGroups. BookUpdateTask fills both of these together under the books lock, and the headers
 * cover at most the first nine books. Both getView and onItemClick read each book's selected field
 * (0 or 1) as its mark.
 */
package unnamed;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tiki.vn.ebook.activity.HomeActivity;
import tiki.vn.ebook.activity.ReaderActivity;

public final class BookGridAdapter2 extends BaseAdapter implements StickyGridHeadersBaseAdapter, AdapterView.OnItemClickListener{
    /**
     * While false, getView clears each bound book's mark and clicks open the reader instead of
     * toggling.
     */
    public boolean selectionMode = false;
    /**
     * Rises when onItemClick marks a book and falls when it unmarks one. getView clearing marks
     * outside selection mode does not change it.
     */
    public int selectedCount = 0;

    /**
     * Size token put into cover URLs. getView treats its presence in a URL as already resized. The
     * constructor replaces the initial value with one derived from the screen size.
     */
    private String coverSizeParam;
    private int coverWidth, coverHeight, shadowWidth;
    /**
     * Shown while a cover loads, when the URL is empty and when loading fails.
     */
    private final Drawable placeholder;
    private DisplayImageOptions imageOptions;
    int tileWidth, tileHeight;

    TagLogger logger;
    LayoutInflater inflater;

    public final HomeActivity activity;
    List<BookItem> books;
    /**
     * Sticky header sections. Each is a subList view of books, so any structural change to books
     * must be followed by rebuilding these, as BookUpdateTask does.
     */
    ArrayList<List<BookItem>> bookGroups;
    String[] sectionTitles = { "Gần đây", "Lâu hơn"};

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    public BookGridAdapter2(HomeActivity activity) {
        this.coverSizeParam = "coverSize";
        this.activity = activity;
        // Synchronized so BookUpdateTask can lock on the list itself while it replaces the
        // contents.
        books = Collections.synchronizedList(new ArrayList<BookItem>());
        bookGroups = new ArrayList<List<BookItem>>();
        logger = TagLogger.forClass(BookGridAdapter.class);

        // Dimensions come back in pixels and are truncated to int.
        coverWidth = (int) this.activity.getResources().getDimension(R.dimen.cover_width);
        coverHeight = (int) this.activity.getResources().getDimension(R.dimen.cover_height);
        shadowWidth = (int) this.activity.getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width_small);

        Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.cover_holder);
        placeholder = new BitmapDrawable(this.activity.getResources(), bitmap);

        // Configures the shared ImageLoader singleton used by every displayImage call in getView,
        // with one worker thread per available processor at top priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.activity)
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(Runtime.getRuntime().availableProcessors())
                .build();
        ImageLoader.getInstance().init(config);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Example: coverWidth 100 and shadowWidth 10 give 10*100/(100+20) = 8 after integer
        // division.
        tileWidth = shadowWidth * coverWidth / (coverWidth + shadowWidth * 2);
        tileHeight = shadowWidth * coverHeight / (coverHeight + shadowWidth * 2);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cover size token is derived from counts[0] of the screen size array.
        int counts[] = BitmapUtils.getScreenSize(activity);
        coverSizeParam = BitmapUtils.getCoverSize(counts[0], ImageSizes.COVER, 0);
        Analytics.init(activity.getApplication());
    }


    @Override
    public int getCount() {
        return books.size();
    }

    /**
     * Entries must be DownloadRequest instances; any other BookItem fails this cast.
     */
    public DownloadRequest getBook(int position) {
        return (DownloadRequest) books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Book book = getBook(position).getBook();
        final GiftBookCoverHolder holder;

        // The holder is kept in the row's tag, so recycled rows skip inflation and view lookup.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.book_cover_simple, parent, false);
            holder = new GiftBookCoverHolder(view);
            view.setTag(holder);
        }else{
            holder = (GiftBookCoverHolder)view.getTag();
        }

        ImageView cover = holder.getCoverImage();

        holder.getReadProgress().setVisibility(View.VISIBLE);
        holder.getReadProgress().setProgress((int)book.progress);

        // Outside selection mode each bind clears the book's mark; the sync frame shows the mark.
        if (!selectionMode) {
            book.selected = 0;
        }
        holder.getSyncFrame().setVisibility(book.selected == 1 ? View.VISIBLE : View.GONE);

        // Reset to the placeholder first, so a recycled row does not keep the previous book's
        // cover while the new one loads.
        cover.setImageDrawable(placeholder);
        holder.getTitleView().setText(book.getDisplayTitle());

        // Rewrites the stored URL once. Later binds find coverSizeParam already present and leave
        // the URL alone.
        if(book.coverURL != null) {
            if(book.coverURL.indexOf(coverSizeParam) < 0) {
                book.coverURL = CoverUrlResizer.resize(book.coverURL, coverSizeParam);
            }
        }

        if(book.coverURL != null) {
            // On completion, a null bitmap puts the plain title back as a text fallback, while a
            // loaded cover clears the title text.
            ImageLoader.getInstance().displayImage(book.coverURL, cover, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    if(arg2 == null) {
                        holder.getTitleView().setText(book.title);
                    } else {
                        holder.getTitleView().setText("");
                    }
                }
            });
        } else {
            // Without a URL, any load still pending for this recycled ImageView is cancelled so it
            // cannot replace the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(cover);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final Book book = getBook(position).getBook();
        if (selectionMode) {
            View syncView = view.findViewById(R.id.FlSync);
            // Flips 0 to 1 or 1 to 0, and selectedCount follows the new value. For example, with
            // two books marked, the header shows the hidden label followed by (2).
            book.selected = book.selected == 0 ? 1 : 0;
            syncView.setVisibility(book.selected == 1 ? View.VISIBLE : View.GONE);

            if(book.selected == 1){
                syncView.setVisibility(View.VISIBLE);
                selectedCount ++;
            }else {
                syncView.setVisibility(View.GONE);
                selectedCount --;
            }

            LocalizedLabel label = LocalizedLabel.forKey("library");
            String titleText = label.lookup("hidden").text() + " (" + String.valueOf(selectedCount) + ")";
            TextView headerTitle = (TextView) activity.findViewById(R.id.header_view).findViewById(R.id.headerTitleTv);
            headerTitle.setText(titleText);
        }
        else {
            // Positions below 3 are reported as Recents, matching the first group of up to three
            // books built by BookUpdateTask.
            DefaultTracker.getInstance().trackCustomEvent("Row Of Contents", "Click on content", position < 3 ? "Recents" : "Olders", 1);
            ReaderActivity.startReader(activity, book, null);
        }
    }

    @Override
    public int getCountForHeader(int groupPosition) {
        // groupPosition must be below getNumHeaders().
        return this.bookGroups.get(groupPosition).size();
    }

    @Override
    public int getNumHeaders() {
        return this.bookGroups.size();
    }

    @Override
    public View getHeaderView(int groupPosition, View convertView, ViewGroup parent) {
        View headerView = convertView;
        if(headerView == null) {
            // Recycled header views are reused, and only their title is set again.
            headerView = inflater.inflate(R.layout.library_reading_header_layout, parent, false);
        }

        TextView headerTitle = (TextView) headerView.findViewById(R.id.header_title);
        // sectionTitles has two entries, and BookUpdateTask never builds more than two groups.
        headerTitle.setText(sectionTitles[groupPosition]);
        return headerView;
    }
}
