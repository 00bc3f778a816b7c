/*
 * Backs a sticky-header book grid in which each item is a DownloadRequest whose book is either
 * opened or downloaded when tapped. setBooks posts a BookListUpdater, which replaces books and
 * rebuilds sectionedBooks and sectionTitles; the header methods read those by section index.
 * getView attaches each request to its cell's progress bar, cover and sync frame. DownloadManager
 * callbacks then find the request in pendingDownloads by URL and update those views. Cover images
 * load through the process-wide ImageLoader, which the constructor initialises.
 */
package unnamed;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tiki.vn.ebook.activity.ChapterDialogActivity;
import tiki.vn.ebook.activity.ComicReaderActivity;
import tiki.vn.ebook.activity.HomeActivity;
import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public class BookGridAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter, AdapterView.OnItemClickListener, DownloadListener {

    final private HomeActivity activity;

    /**
     * Synchronized list that BookListUpdater clears and refills while holding its lock. getView
     * and openBook cast every element to DownloadRequest, so only such requests may be added.
     */
    public List<BookItem> books;

    /**
     * Maps a section key, which is a lowercase letter a–z or "#", to the books under it. As a
     * TreeMap its keys iterate in the same natural String order as the sorted sectionTitles.
     */
    TreeMap<String, List<BookItem>> sectionedBooks;

    /**
     * Sorted section keys, where index i is header i. It is only assigned by BookListUpdater, so
     * the header methods need a completed setBooks first.
     */
    List<String> sectionTitles;

    TagLogger logger;

    private int coverWidth;

    private int coverHeight;

    private int shadowWidth;

    private final Drawable placeholderDrawable;

    private DisplayImageOptions displayOptions;

    /**
     * Computed in the constructor as shadow × cover / (cover + 2 × shadow) with integer division;
     * for example, shadowWidth 10 and coverWidth 100 give 1000 / 120 = 8.
     */
    int itemWidth;

    int itemHeight;

    LayoutInflater inflater;

    /**
     * Keyed by the final download URL. An entry is added just before a download starts and removed
     * on failure, or on success when the request has a book. Callbacks for URLs not in the map are
     * ignored.
     */
    public Map<String, DownloadRequest> pendingDownloads;

    /**
     * Reloaded from the "fade_in_displayer" preference, defaulting to true, on every
     * notifyDataSetChanged.
     */
    private boolean fadeInEnabled;

    /**
     * Starts as "coverSize" and is replaced in the constructor by the size string BitmapUtils
     * picks from the first screen-size value. getView appends it to cover URLs that lack it.
     */
    private String coverSizeSuffix;

    /**
     * Holds at most one dialog, because showWaitDialog dismisses the current one before creating
     * another.
     */
    private ProcessLoadingDialog waitDialog;

    /**
     * Set to null by clearCoverCache whenever a data change leaves the adapter with zero items.
     */
    public CoverImageLoader coverCache;

    /**
     * Set to true each time a book is handed to a reader activity.
     */
    public boolean needsRefresh;

    /**
     * Set to true after each notifyDataSetChanged and to false when a tracked download succeeds.
     */
    private boolean updateNeeded;

    @Override
    public Object getItem(int position) {
        // Returns the list element itself, which the rest of this class treats as a
        // DownloadRequest.
        return getBook(position);
    }

    /**
     * Initialises the shared ImageLoader and resolves the cover dimensions, placeholder and
     * screen-dependent cover size before any cell is bound.
     */
    public BookGridAdapter(HomeActivity activity) {
        this.fadeInEnabled = false;
        this.pendingDownloads = new HashMap<String, DownloadRequest>();
        this.coverSizeSuffix = "coverSize";
        this.needsRefresh = true;
        this.updateNeeded = true;
        this.activity = activity;
        books = Collections.synchronizedList(new ArrayList());
        sectionedBooks = new TreeMap<String, List<BookItem>>();
        logger = TagLogger.forClass(BookGridAdapter.class);

        coverWidth = (int) activity.getResources().getDimension(R.dimen.cover_width);
        coverHeight = (int) activity.getResources().getDimension(R.dimen.cover_height);

        shadowWidth = (int) activity.getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width_small);
        Bitmap placeholderImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cover_holder);
        placeholderDrawable = new BitmapDrawable(activity.getResources(), placeholderImage);

        // ImageLoader is a singleton for the whole process; its pool gets one thread per available
        // processor, running at maximum priority.
        ImageLoader.getInstance().init(
                new ImageLoaderConfiguration.Builder(activity)
                        .threadPriority(Thread.MAX_PRIORITY)
                        .threadPoolSize(Runtime.getRuntime().availableProcessors()).build());

        // The same placeholder is shown while loading, for an empty URI and on failure. Loaded
        // covers are cached both in memory and on disk.
        displayOptions = (new DisplayImageOptions.Builder())
                .showImageOnLoading(placeholderDrawable)
                .showImageForEmptyUri(placeholderDrawable)
                .showImageOnFail(placeholderDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        itemWidth = (shadowWidth * coverWidth) / (coverWidth + shadowWidth * 2);
        itemHeight = (shadowWidth * coverHeight) / (coverHeight + shadowWidth * 2);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        coverSizeSuffix = BitmapUtils.getCoverSize(
                BitmapUtils.getScreenSize(this.activity)[0], ImageSizes.COVER, 0);

        Analytics.init(activity.getApplication());
    }

    @Override
    public int getCount() {
        return books.size();
    }

    public final BookItem getBook(int pos) {
        return books.get(pos);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        GiftBookCoverHolder holder;
        final DownloadRequest bookSync = (DownloadRequest) getBook(position);

        final Book book = bookSync.getBook();
        // A view whose tag is a RelativeLayout rather than a holder is not reused, and a fresh
        // cell is inflated.
        if (convertView == null || convertView.getTag() instanceof RelativeLayout) {
            v = inflater.inflate(R.layout.item_book_cover, parent, false);

            holder = new GiftBookCoverHolder(v);
            holder.bookSync = bookSync;
            v.setTag(holder);

        } else {
            holder = (GiftBookCoverHolder) v.getTag();
            // Clearing the old request's view fields keeps its later progress and completion
            // callbacks from drawing on a cell that now shows another book.
            holder.bookSync.progressBar = null;
            holder.bookSync.coverView = null;
            holder.bookSync.placeholderView = null;
            holder.bookSync = bookSync;
            holder.bookSync.progressBar = holder.getProgressBar();
            holder.bookSync.coverView = holder.getRibbonUnread();
            holder.bookSync.placeholderView = holder.getSyncFrame();
        }

        holder.getProgressBar().setSecondaryProgress(bookSync.progress);
        // downloadState 1 is the value onSuccess sets, and only then is the sync frame hidden;
        // chapter books hide it regardless.
        boolean isReady = (book.downloadState == 1);
        final View syncFrame = holder.getSyncFrame();
        syncFrame.setVisibility(isReady ? View.GONE : View.VISIBLE);

        if (book.type == Book.TYPE_CHAPTER){
            syncFrame.setVisibility(View.GONE);
        }

        bookSync.progressBar = holder.getProgressBar();
        bookSync.coverView = holder.getRibbonUnread();
        bookSync.placeholderView = syncFrame;

        holder.getTitleView().setText(book.getTitle());

        ImageView coverImage = holder.getCoverImage();
        // The placeholder goes in first so a recycled cell never shows the previous book's cover
        // while the new one loads.
        holder.getCoverImage().setImageDrawable(placeholderDrawable);

        holder.getReadProgress().setVisibility(View.VISIBLE);
        holder.getReadProgress().setProgress((int) book.progress);

        // Request the cover in the size matching the screen
        if(book.coverURL != null && book.coverURL.indexOf(coverSizeSuffix) < 0) {
            // The resized URL is written back to the book, so the indexOf check skips it on later
            // binds. A URL that already contains the suffix anywhere is left unchanged.
            book.coverURL = CoverUrlResizer.resize(book.coverURL, coverSizeSuffix);
        }

        if(book.coverURL != null) {
            ImageLoader.getInstance().displayImage(book.coverURL, coverImage, displayOptions,
                    new CoverLoadingListener(this, holder, book));
        } else {
            // With no URL, any load still pending for this recycled ImageView is cancelled so it
            // cannot replace the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(coverImage);
        }

        // When SessionState.lastTitle equals this book's parentId and the book has downloadState
        // 0, openBook starts its download. lastTitle is then emptied so this happens once rather
        // than on every rebind.
        if (SessionState.lastTitle != null && !SessionState.lastTitle.equals("")) {
            if (book.parentId.equals(SessionState.lastTitle)) {
                if (book.downloadState == 0) {
                    openBook(v, position);
                    SessionState.lastTitle = "";
                }
            }
        }

        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        SharedPreferences prefs = CustomAndroidApplication.getAppContext().getSharedPreferences(
                "pref_user_key", Context.MODE_PRIVATE);
        this.fadeInEnabled = prefs.getBoolean("fade_in_displayer", true);

        super.notifyDataSetChanged();
        this.updateNeeded = true;

        if (getCount() == 0) {
            clearCoverCache();
        }
    }

    /**
     * A request that onStart marked active ignores taps, and chapter books open the chapter
     * dialog. A nonzero downloadState with an existing file opens the reader; anything else is
     * downloaded, including state 1 with a deleted file.
     */
    private void openBook(View v, int position) {
        final GiftBookCoverHolder holder = (GiftBookCoverHolder) v.getTag();
        final DownloadRequest sync = (DownloadRequest) getBook(position);

        if (sync.active){
            return;
        }

        final Book book = sync.getBook();
        if (book.type == Book.TYPE_CHAPTER){
            final Intent chapterBookIntent = new Intent(activity, ChapterDialogActivity.class);
            chapterBookIntent.putExtra("parent_id", book.parentId);
            chapterBookIntent.putExtra("book_name", book.getTitle());
            activity.startActivity(chapterBookIntent);
            return;
        }
        File file = new File(book.file.getPath());

        if (book.downloadState != 0 && file.exists()) {

            DefaultTracker.getInstance().trackCustomEvent("Action On list", "Click item in list", "Open book", Integer.valueOf(1));

            // Unpacked "md" books get a folder at the path minus its last three characters
            // ("a/b.md" becomes "a/b"). That folder is filled by writeArchive from the file, the
            // file is deleted, and once it is gone the folder is renamed to the book's path.
            if (book.file.format != null && book.file.format.equals("md")) {
                showWaitDialog();
                if (!book.file.isPacked()) {
                    String folderPathTmp = book.file.getPath();
                    String folderPath = folderPathTmp.substring(0, folderPathTmp.length() - 3);

                    File mikeFile = new File(folderPathTmp);
                    File tmpFolder = new File(folderPath);
                    // A plain file occupying the folder path is removed first.
                    if(tmpFolder.exists() && !tmpFolder.isDirectory())
                        tmpFolder.delete();

                    if (mikeFile.exists()) {
                        // An existing non-file at the book's path aborts the open. When nothing
                        // exists there at all, the comic reader still starts.
                        if (!mikeFile.isFile()) {
                            dismissWaitDialog();
                            return;
                        } else {
                            StorageUtils.writeArchive(folderPath, folderPathTmp, "");
                            mikeFile.delete();
                            if (!mikeFile.exists()) {
                                tmpFolder.renameTo(mikeFile);
                            }
                        }
                    }
                }

                Intent intent = new Intent(activity, ComicReaderActivity.class);

                intent.putExtra("folder_path", book.file.getPath());
                intent.putExtra("comic_name", book.getTitle());
                intent.putExtra("book_id", book.id);
                intent.putExtra("tiki.vn.reader.book", BookSerializer.serialize(book));
                dismissWaitDialog();

                activity.startActivity(intent);
                this.needsRefresh = true;
            } else {
                ReaderActivity.startReader(this.activity, book, null);
                this.needsRefresh = true;
            }


        } else {
            // Without an internet connection the tap does nothing.
            if (!AppUtils.checkInternetConnection(activity)) return;

            DefaultTracker.getInstance().trackCustomEvent("Action On list", "Click item in list", "Download book", Integer.valueOf(1));

            // Only position 0 rebinds its views here; other rows rely on the views getView
            // attached.
            if (position == 0) {
                sync.progressBar = holder.getProgressBar();
                sync.coverView = holder.getRibbonUnread();
                sync.placeholderView = holder.getSyncFrame();
            }

            String dowloadUrl = book.fileURL;

            // Every ".mke" occurrence, or failing that every ".md" occurrence, is removed and the
            // result passed to buildDownloadUrl. The rewritten URL is saved to the book so it
            // becomes the key below.
            if (dowloadUrl.contains(".mke")) {
                dowloadUrl = dowloadUrl.replace(".mke", "");
                dowloadUrl = StringHelper.buildDownloadUrl(dowloadUrl);
                book.fileURL = dowloadUrl;
            } else if (dowloadUrl.contains(".md")) {
                dowloadUrl = dowloadUrl.replace(".md", "");
                dowloadUrl = StringHelper.buildDownloadUrl(dowloadUrl);
                book.fileURL = dowloadUrl;
            }

            // The entry and listener are added before downloadResource because callbacks for URLs
            // missing from pendingDownloads are ignored, and an early onStart would otherwise be
            // lost.
            this.pendingDownloads.put(book.fileURL, sync);
            DownloadManager.getInstance().addListener(book.fileURL, this);
            DownloadManager.getInstance().downloadResource(sync, StatusCodes.MODE_THREE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        openBook(v, position);
    }

    private void showWaitDialog() {
        // Dismissing first keeps only one wait dialog open and referenced.
        dismissWaitDialog();
        LocalizedLabel removeMessages = LocalizedLabel.forKey("dialog").lookup("waitMessage");
        waitDialog = DialogFactory.createWaitDialog(
                this.activity,
                removeMessages.lookup("processing").text());
        waitDialog.show();
    }

    /**
     * Does nothing when no dialog is referenced. Clearing the field lets the next showWaitDialog
     * start fresh.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    public final void clearCoverCache() {
        if (this.coverCache != null) {
            this.coverCache = null;
        }
    }

    @Override
    public final void onSuccess(String url, int responseCode) {
        final DownloadRequest request = this.pendingDownloads.get(url);

        if (request == null) {
            return;
        }

        this.updateNeeded = false;

        UserPreferences.setLocalFadeInDisplayer(false);
        request.active = false;

        Book book = request.getBook();

        if (book != null) {
            BookLibrary bookLibrary = (BookLibrary) CustomAndroidApplication.getInstance().session;
            book.downloadState = 1;
            book.downloadFlag = 0;
            bookLibrary.updateBookRecord(book);

            // Conversion failures are swallowed, and the book stays recorded as downloaded.
            if ("mke".equalsIgnoreCase(book.file.format)) {
                try {
                    book.convertFormat();
                } catch (BookException e) {
                    // a failed conversion leaves the book as downloaded
                }
            }

            this.pendingDownloads.remove(url);
        }

        // Only a completion for the first item refreshes the whole grid; other rows are updated
        // through their bound views below.
        if (this.books.indexOf(request) == 0) {
            notifyDataSetChanged();
        }

        // These views are null when no cell currently shows this request, because getView detaches
        // them when a cell is recycled. In that case the visual update is skipped.
        if (request.progressBar == null) {
            return;
        }
        final ImageView coverView =  request.coverView;
        if (coverView == null) {
            return;
        }
        final View syncFrame = request.placeholderView;
        if (syncFrame == null) {
            return;
        }
        // The frame becomes INVISIBLE here and GONE once CoverRevealRunnable runs.
        syncFrame.setVisibility(View.INVISIBLE);

        // Unlike openBook, a non-file at the book's path does not stop anything here. The rename
        // only happens once nothing exists at that path.
        if (book.file.format != null && book.file.format.equals("md") && !book.file.isPacked()) {
            String folderPathTmp = book.file.getPath();
            String folderPath = folderPathTmp.substring(0, folderPathTmp.length() - 3);
            File mikeFile = new File(folderPathTmp);
            File tmpFolder = new File(folderPath);
            if(tmpFolder.exists() && !tmpFolder.isDirectory())
                tmpFolder.delete();
            if (mikeFile.exists()) {
                if (mikeFile.isFile()) {
                    StorageUtils.writeArchive(folderPath, folderPathTmp, "");
                    mikeFile.delete();
                }
                if (!mikeFile.exists()) {
                    tmpFolder.renameTo(mikeFile);
                }
            }
        }

        this.activity.runOnUiThread(new CoverRevealRunnable(this, syncFrame, coverView));
    }

    @Override
    public final void onProgress(String url, float progress) {
        // The URL is looked up on the UI thread by DownloadProgressRunnable, which drops progress
        // for untracked URLs.
        this.activity.runOnUiThread(new DownloadProgressRunnable(this, url, progress));
    }

    @Override
    public final void onFailure(String url, int responseCode) {
        final DownloadRequest request = this.pendingDownloads.get(url);

        if (request == null) {
            return;
        }

        request.active = false;
        request.progress = 100;


        pendingDownloads.remove(url);
    }

    @Override
    public final void onStart(String url) {
        DownloadRequest request = this.pendingDownloads.get(url);
        if (request == null) {
            return;
        }

        request.active = true;
        View syncFrame = request.placeholderView;

        if (syncFrame != null) {
            syncFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getCountForHeader(int section) {
        // Maps the section index to its key through sectionTitles, then counts that key's books.
        // Books with empty titles belong to no section.
        return this.sectionedBooks.get(sectionTitles.get(section)).size();
    }

    @Override
    public final int getNumHeaders() {
        return this.sectionedBooks.size();
    }

    @Override
    public final View getHeaderView(int section, View convertView, ViewGroup parent) {
        View v = convertView;
        GridHeaderHolder holder;

        if (convertView == null) {
            v = this.inflater.inflate(R.layout.library_grid_header_layout, parent, false);

            // The byte only selects the package-visible constructor; its value is unused.
            holder = new GridHeaderHolder(this, (byte) 0);
            holder.titleView = (TextView) v.findViewById(R.id.header_title);
            v.setTag(holder);
        } else {
            holder = (GridHeaderHolder) v.getTag();
        }

        // Keys are shown uppercased, so "a" displays as "A" and "#" stays "#".
        holder.titleView.setText(sectionTitles.get(section).toUpperCase());

        return v;
    }

    public final void setBooks(Collection<BookItem> books) {
        // The replacement is posted to the UI thread, so the list and sections change on the
        // thread that draws the grid.
        this.activity.runOnUiThread(new BookListUpdater(this, books));
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is re-sorted.
        return position;
    }
}
