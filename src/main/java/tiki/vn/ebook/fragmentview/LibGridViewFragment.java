/*
 * Shows the user's library as a grid of book covers with pull-to-refresh, and keeps that grid in
 * step with the server and the local library. A LibraryLoader built in onCreate supplies the
 * books. updateBookList and reloadBooks refresh the loader and swap in a new BookGridAdapter when
 * the book count changes. Synchronization runs as SynchronizeWorker jobs on the application's job
 * manager, and its progress comes back as WebserviceEvent posts on EventBus. The fragment receives
 * those posts only between onResume and onPause. A long press on a cover opens a custom dialog
 * whose entries share the action IDs 0, 1 and 7 with the context menu, and handleMenuAction
 * carries out each of them.
 */
package tiki.vn.ebook.fragmentview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import de.greenrobot.event.EventBus;

import tiki.vn.ebook.activity.BookInfoActivity;
import tiki.vn.ebook.activity.ComicReaderActivity;
import tiki.vn.ebook.activity.HomeActivity;
import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.webservice.GetBooksWorker;
import tiki.vn.ebook.webservice.SynchronizeWorker;
import tiki.vn.ebook.webservice.WebserviceEvent;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

import unnamed.Analytics;
import unnamed.AppHolder;
import unnamed.AppInitializer2;
import unnamed.AppUtils;
import unnamed.AsyncTask;
import unnamed.Book;
import unnamed.BookEventType;
import unnamed.BookGridAdapter;
import unnamed.BookItem;
import unnamed.BookLibrary;
import unnamed.BookRules;
import unnamed.BookSerializer;
import unnamed.ChangeListener;
import unnamed.ConfigBuilder;
import unnamed.DefaultPullConfig;
import unnamed.DefaultTracker;
import unnamed.DialogFactory;
import unnamed.DownloadManager;
import unnamed.DownloadRequest;
import unnamed.GridViewSetup;
import unnamed.LibraryLoader;
import unnamed.LocalizedLabel;
import unnamed.PtrAttacher;
import unnamed.PtrBuilder;
import unnamed.ReaderEvent;
import unnamed.RefreshListener;
import unnamed.StateListener;
import unnamed.TooltipPrefs;
import unnamed.UserPreferences;

import java.util.Collection;

public class LibGridViewFragment extends Fragment
        implements View.OnClickListener, OnItemLongClickListener, ChangeListener, RefreshListener {

    StickyGridHeadersGridView gridView;
    BookGridAdapter adapter;
    View mRootView;
    /**
     * Most recent long-press dialog; bindMenuItem's click handlers dismiss whatever this field
     * holds when they run.
     */
    Dialog contextDialog;
    TextView titleText, openBookText, bookInfoText, deleteBookText;

    private ImageButton gridButton;
    private ImageButton settingButton;
    private Button leftToolbarButton;
    private Button rightToolbarButton;
    /**
     * Volatile because the StateListener callbacks read it and onDestroy sets it to null; readers
     * copy it to a local before use.
     */
    volatile LibraryLoader bookManager;
    private boolean isLeftTabSelect = true;
    PullToRefreshLayout mPullToRefreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.library_grid, container, false);
        gridView = (StickyGridHeadersGridView) mRootView.findViewById(R.id.pull_refresh_grid);
        // Spacing is in pixels, so the visual gap varies with screen density.
        this.gridView.setVerticalSpacing(50);

        gridView.setColumnWidth((int) getActivity().getResources().getDimension(R.dimen.cover_width));
        // -1 is GridView.AUTO_FIT, so the grid fits as many cover_width columns as the screen
        // width allows.
        gridView.setNumColumns(-1);

        adapter = new BookGridAdapter((HomeActivity) getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(LibGridViewFragment.this);
        gridView.setOnItemClickListener(adapter);
        ((HomeActivity) getActivity()).findViewById(R.id.header_view);
        // Image loading pauses while the finger drags the grid (second argument true) but not
        // during a fling (third argument false). The nested listener also runs on every scroll
        // state change.
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader
                .getInstance(), true, false, new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // SCROLL_STATE_TOUCH_SCROLL turns the fade-in displayer on and pauses loading, and
                // FLING also ends in pause(). IDLE resumes and returns early, so it never reaches
                // the pause() call below.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        UserPreferences.setFadeInDisplayer(true);
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        return;
                }
                ImageLoader.getInstance().pause();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                UserPreferences.setLocalFadeInDisplayer(true);
            }
        });
        gridView.setOnScrollListener(pauseOnScrollListener);
        // The grid stays hidden until a refresh finds at least one book; onRelease in
        // updateBookList and reloadBooks makes it visible.
        gridView.setVisibility(View.GONE);
        mPullToRefreshLayout = (PullToRefreshLayout) mRootView.findViewById(R.id.ptr_layout);

        final PtrBuilder builder = PtrAttacher.from(getActivity());
        // Wires the pull gesture on gridView to onRefresh through the listener field.
        // GridViewSetup is the delegate that handles the GridView class.
        builder.options = ConfigBuilder.create()
                .headerTransformer(new DefaultPullConfig()).options;
        PtrBuilder targetBuilder = builder.pullableViews(gridView);
        targetBuilder.listener = this;
        targetBuilder.useViewDelegate(GridView.class, new GridViewSetup()).setup(mPullToRefreshLayout);


        gridButton = (ImageButton) mRootView.findViewById(R.id.btn_show_grid);
        settingButton = (ImageButton) mRootView.findViewById(R.id.btn_setting);
        leftToolbarButton = (Button) mRootView.findViewById(R.id.btn_left_toolbar);
        rightToolbarButton = (Button) mRootView.findViewById(R.id.btn_right_toolbar);
        ((TextView) mRootView.findViewById(R.id.no_content_title)).setText(((HomeActivity) getActivity())
                .homeLocalizer.lookup("noContentLib").text());
        // "No content" shows only while the grid has no books
        gridView.setEmptyView(mRootView.findViewById(R.id.no_content_title));
        gridButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        leftToolbarButton.setOnClickListener(this);
        rightToolbarButton.setOnClickListener(this);
        Analytics.init(getActivity().getApplication());
        ((HomeActivity) getActivity()).updateHeaderTitle();
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibraryLoader oldRef = bookManager;
        bookManager = null;
        // The application's session must be a BookLibrary for this cast to succeed, and the loader
        // reads its books from that library.
        BookLibrary library = (BookLibrary) CustomAndroidApplication.getInstance().session;
        bookManager = new LibraryLoader(library);
        // Registering here lets onBookUpdated see library changes for the whole fragment lifetime;
        // onDestroy removes the registration.
        bookManager.listeners.addListener(this);
        setHasOptionsMenu(true);

    }

    /**
     * Called by EventBus for posted WebserviceEvents while the fragment is registered. UI work is
     * posted through runOnUiThread because the poster's thread is not known here.
     */
    public void onEvent(final WebserviceEvent event) {
        switch (event.getEvent()) {
            case LOGIN:
                // After a login the book list is fetched in the background; the resulting sync
                // events come back through this method.
                CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new GetBooksWorker());
                break;
            case JOB_ERROR:
            // An error and new synced content are handled the same way: the grid is rebuilt from
            // the loader's current books.
            case SYNC_CONTENT:
                LibGridViewFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBookList();
                    }
                });
                break;
            case SYNC_COMPLETE:
                LibGridViewFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the refresh indicator once synchronization reports completion.
                        stopRefreshDelayed();
                    }
                });
            default:
                break;
        }
    }

    void stopRefreshDelayed() {
        // A Handler made with no arguments uses the calling thread's looper. The check on the
        // pull-to-refresh layout therefore runs 200 ms later on that same thread, normally the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPullToRefreshLayout.a()) {
                    mPullToRefreshLayout.b();
                }

            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Balanced by unregister in onPause, so onEvent is never called while the fragment is
        // paused.
        EventBus.getDefault().register(this);
        DefaultTracker.getInstance().trackEvent("", "Bookself: All books");
        // Everything below is skipped when this TooltipPrefs entry says it should not be shown.
        if (new TooltipPrefs("introduction", "privacy_v1", false).shouldShow()) {
            if (getActivity().getIntent().getBooleanExtra("is_from_intro", false)) {
                // Removing the extra and then all extras makes the intro-triggered refresh happen
                // once per launch, not on every resume.
                getActivity().getIntent().removeExtra("is_from_intro");
                getActivity().getIntent().replaceExtras((Bundle) null);
                startRefresh();
            }

            UserPreferences.setFadeInDisplayer(false);
            // Sync may start only after the fade-in displayer has been switched off.
            this.syncIfNeeded();
        }
    }

    void startRefresh() {
        mPullToRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onPause() {
        // Unregistered before the rest of the pause work, so no WebserviceEvent can trigger UI
        // updates after this point.
        EventBus.getDefault().unregister(this);
        super.onPause();
        if (mPullToRefreshLayout.a()) {
            mPullToRefreshLayout.b();
        }
        if (adapter != null) {
            // Cover bitmaps are released on each pause and are loaded again when the grid next
            // binds its items.
            adapter.clearCoverCache();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    void syncIfNeeded() {
        // Handed to DialogFactory so that the sync can be retried later. When it runs, it shows
        // the refresh indicator and reruns all of these checks.
        final Runnable startSyncAction = new Runnable() {
            @Override
            public void run() {
                startRefresh();
                syncIfNeeded();
            }
        };

        // When promptDataNetwork returns true, only the local list is reloaded and sync is not
        // queued now. The indicator is scheduled to stop.
        if(DialogFactory.promptDataNetwork(getActivity(),startSyncAction)){
            this.stopRefreshDelayed();
            this.reloadBooks();
            return ;
        }
        // With no network the grid still shows locally stored books, but no sync is queued.
        if(!CustomAndroidApplication.isNetworkAvailable()){
            this.stopRefreshDelayed();
            this.reloadBooks();
            return ;
        }
        // don't start another synchronization while one is already running
        if(UserPreferences.isSynchronizing()){
            return ;
        }
        startRefresh();
        // Progress and completion come back as WebserviceEvents handled in onEvent. SYNC_COMPLETE
        // stops the indicator.
        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new SynchronizeWorker());

    }

    @Override
    public void onDestroy() {
        // The listener is removed before the loader reference may be cleared. This prevents
        // onBookUpdated from firing after destruction.
        bookManager.listeners.removeListener(this);
        if ((BookLibrary) CustomAndroidApplication.getInstance().session != null) {
            bookManager.listeners.removeListener(this);
            bookManager = null;
        }
        if (adapter != null) {
            adapter.books.clear();
            if (adapter.coverCache != null) {
                adapter.coverCache = null;
            }
            // A null books list marks the adapter as torn down; onRelease in updateBookList and
            // reloadBooks checks for this and returns without touching the grid.
            adapter.books = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Every pending download is cancelled whenever the fragment leaves the screen.
        DownloadManager.getInstance().cancelAll2();
        UserPreferences.setFadeInDisplayer(false);
        super.onStop();
    }

    /**
     * Pull-to-refresh callback. Locally stored books are reloaded first, so the grid updates even
     * when the network sync is skipped.
     */
    @Override
    public final void onRefresh() {
        reloadBooks();
        startRefresh();
        UserPreferences.setFadeInDisplayer(false);
        // prevent starting sync action when no connectivity
        if (!CustomAndroidApplication.isAnyNetworkConnected()) {
            this.stopRefreshDelayed();
            AppUtils.checkInternetConnection(getActivity());
            return;
        }
        // At most one SynchronizeWorker is queued: a pull during a running sync only reloads local
        // books.
        if (!UserPreferences.isSynchronizing()) {
            CustomAndroidApplication.getInstance().jobManager
                    .addJobInBackground(new SynchronizeWorker());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cover_width dimension may differ per configuration, such as orientation, so the
        // column width is read again. The columns are then refitted with AUTO_FIT.
        gridView.setColumnWidth((int) getActivity().getResources()
                .getDimension(R.dimen.cover_width));
        gridView.setNumColumns(-1);
    }

    @Override
    public void onClick(View v) {
        // Only the two toolbar buttons change state here; other clicks fall through to the default
        // case.
        switch (v.getId()) {
            case R.id.btn_left_toolbar:
                setTabSelected(true);
                break;
            case R.id.btn_right_toolbar:
                setTabSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * true selects the left tab: it gets the selected drawable and base_color text, while the
     * right tab gets the default drawable and white text. false does the reverse.
     */
    private void setTabSelected(boolean isSelected) {
        isLeftTabSelect = isSelected;
        if (isLeftTabSelect) {
            rightToolbarButton.setBackgroundResource(R.drawable.btn_toolbar_right_default);
            rightToolbarButton.setTextColor(getResources().getColor(R.color.color_white));
            leftToolbarButton.setBackgroundResource(R.drawable.btn_toolbar_left_selected);
            leftToolbarButton.setTextColor(getResources().getColor(R.color.base_color));
        } else {
            leftToolbarButton.setBackgroundResource(R.drawable.btn_toolbar_left_default);
            rightToolbarButton.setTextColor(getResources().getColor(R.color.base_color));
            rightToolbarButton.setBackgroundResource(R.drawable.btn_toolbar_right_selected);
            leftToolbarButton.setTextColor(getResources().getColor(R.color.color_white));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // The position indexes the adapter that is current now. updateBookList may replace that
        // adapter between the menu opening and a selection.
        final int position = ((AdapterContextMenuInfo) menuInfo).position;
        Book bk = ((DownloadRequest) this.adapter.getBook(position)).getBook();

        if (bk != null) {
            LocalizedLabel labels = DownloadRequest.getStrings();
            View headerView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.toc_highlight_item, null);
            TextView tvHeader = (TextView) headerView.findViewById(R.id.itemTv);
            tvHeader.setText(bk.getTitle());
            tvHeader.setGravity(Gravity.CENTER);
            menu.setHeaderView(headerView);
            // Item IDs 0, 1 and 7 must match the cases in handleMenuAction.
            menu.add(0, 0, 0, labels.lookup("openBook").text());
            menu.add(0, 1, 0, labels.lookup("showBookInfo").text());
            if (BookRules.isDeletable(bk)) menu.add(0, 7, 0, labels.lookup("deleteBook")
                    .text());

        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        final int position = info.position;

        // When the entry at this position has no Book, the menu event goes to the Fragment default
        // handling.
        Book bk = ((DownloadRequest) this.adapter.getBook(position)).getBook();

        if (bk != null) {
            return handleMenuAction(item.getItemId(), bk);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Returns false only for IDs other than 0, 1 and 7; each known ID starts an activity or the
     * delete dialog.
     */
    private boolean handleMenuAction(int menuID, Book bk) {
        boolean handledAction = true;

        switch (menuID) {
            case 0:// Open book
                // Books whose source format is "md" open in ComicReaderActivity; every other
                // format, including a null format, goes to ReaderActivity.
                if (bk.source.format != null && bk.source.format.equals("md")) {
                    Intent intent = new Intent(getActivity(), ComicReaderActivity.class);
                    intent.putExtra("folder_path", bk.source.getPath());
                    intent.putExtra("comic_name", bk.getTitle());
                    intent.putExtra("book_id", bk.id);
                    // Both reader paths pass the book as a BookSerializer string under the same
                    // "tiki.vn.reader.book" key that openBookInfo uses.
                    intent.putExtra("tiki.vn.reader.book", BookSerializer.serialize(bk));
                    getActivity().startActivity(intent);
                } else {
                    ReaderActivity.startReader((HomeActivity) getActivity(), bk, null);
                }
                break;
            case 1:// Book info
                openBookInfo(bk);
                break;
            case 7:
                confirmDeleteBook(bk);
                break;
            default:
                handledAction = false;
                break;
        }

        return handledAction;
    }

    private void openBookInfo(Book bk) {
        Intent mIntent = new Intent((HomeActivity) getActivity(), BookInfoActivity.class);
        mIntent.putExtra("tiki.vn.reader.book", BookSerializer.serialize(bk));
        mIntent.putExtra("tiki.vn.ebook.reader.from.library.screen", true);
        // The current brightness level from the app settings is passed along with the book, so
        // BookInfoActivity gets it with its other extras.
        mIntent.putExtra("window_brightness_level_key", ((AppInitializer2) AppHolder.app).settings
                .getLevel());
        startActivity(mIntent);
    }

    private void confirmDeleteBook(final Book book) {
        LocalizedLabel dialogStrings = LocalizedLabel.forKey("dialog");
        LocalizedLabel buttonStrings = dialogStrings.lookup("button");
        final LocalizedLabel deleteBookBoxStrings = dialogStrings
                .lookup("deleteBookBox");

        // Both button labels and the message come from the "dialog" LocalizedLabel tree. Each
        // button records its choice as a "delete" or "deny" tracker event.
        new AlertDialog.Builder(((HomeActivity) getActivity())).setTitle(book.getTitle())
                .setMessage(deleteBookBoxStrings.lookup("message").text())
                .setIcon(0).setPositiveButton(
                buttonStrings.lookup("yes").text(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // onBookUpdated rebuilds the grid when the library reports a Removed
                        // event.
                        getAppController().removeBook(book, true);
                        DefaultTracker.getInstance().trackCustomEvent("Bookself", "Confirm to delete book", "delete", 1);
                    }
                }).setNegativeButton(buttonStrings.lookup("no").text(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DefaultTracker.getInstance().trackCustomEvent("Bookself", "Confirm to delete book", "deny", 1);
                    }
                }).create().show();
    }

    /**
     * Same session cast as in onCreate, exposed statically for code that needs the library.
     */
    public static BookLibrary getAppController() {
        return (BookLibrary) CustomAndroidApplication.getInstance().session;
    }

    /**
     * The StateListener has two parts: onUpdate asks the loader to refresh, and onRelease applies
     * the loader's books to the grid.
     */
    public final void updateBookList() {
        new AsyncTask(new StateListener() {
            private Collection<BookItem> books;

            @Override
            public final void onUpdate() {
                // Copying the volatile field means the null check and refresh() use the same
                // loader even if onDestroy clears the field meanwhile.
                LibraryLoader loader = bookManager;
                if (loader != null) {
                    loader.refresh();
                }
            }

            @Override
            public final void onRelease() {
                if (bookManager == null || (adapter != null && adapter.books == null)) {
                    return;
                }
                books = bookManager.getBooks();
                // An empty library hides the grid, so the empty view set in onCreateView shows;
                // the existing adapter is left as it is.
                if (books.size() <= 0) {
                    gridView.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    // The adapter is rebuilt only when books exist and either needsRefresh is set
                    // or the count differs. For example, with 5 shown and 4 returned after a
                    // delete, it is rebuilt. With 5 shown, 5 returned and needsRefresh false, the
                    // current adapter is kept even if titles changed.
                    if (books.size() > 0 && (adapter.needsRefresh || books.size() != adapter.books.size())) {
                        adapter.needsRefresh = false;
                        gridView.setVisibility(View.VISIBLE);
                        adapter = new BookGridAdapter((HomeActivity) LibGridViewFragment.this.getActivity());
                        adapter.setBooks(books);
                        gridView.setAdapter(adapter);
                        // Both listeners are attached again because the new adapter is the item
                        // click handler and long presses look books up through the adapter field.
                        gridView.setOnItemLongClickListener(LibGridViewFragment.this);
                        gridView.setOnItemClickListener(adapter);
                    }
                }
                // Reached by every path past the guard, so any running refresh indicator is
                // scheduled to stop.
                LibGridViewFragment.this.stopRefreshDelayed();
            }

            @Override
            public final void onReset() {
            }
        }).execute();
    }

    /**
     * Same steps as updateBookList, used when a refresh or sync attempt must show the local
     * library.
     */
    private void reloadBooks() {
        new AsyncTask(new StateListener() {
            private Collection<BookItem> books;

            @Override
            public final void onUpdate() {
                // Local copy of the volatile loader, for the same reason as in updateBookList.
                LibraryLoader loader = bookManager;
                if (loader != null) {
                    loader.refresh();
                }
            }

            @Override
            public final void onRelease() {
                if (bookManager == null || (adapter != null && adapter.books == null)) {
                    return;
                }
                books = bookManager.getBooks();
                if (books.size() <= 0) {
                    gridView.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    // Same rebuild rule as updateBookList: at least one book, and either
                    // needsRefresh or a changed count.
                    if (books.size() > 0 && (adapter.needsRefresh || books.size() != adapter.books.size())) {
                        adapter.needsRefresh = false;
                        gridView.setVisibility(View.VISIBLE);
                        adapter = new BookGridAdapter((HomeActivity) LibGridViewFragment.this.getActivity());
                        adapter.setBooks(books);
                        gridView.setAdapter(adapter);
                        gridView.setOnItemLongClickListener(LibGridViewFragment.this);
                        gridView.setOnItemClickListener(adapter);
                    }
                }
                LibGridViewFragment.this.stopRefreshDelayed();
            }

            @Override
            public final void onReset() {
            }
        }).execute();
    }

    @Override
    public final void onBookUpdated(BookEventType type, Book book) {
        switch (type) {
            case Removed:
                updateBookList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLibraryEvent(ReaderEvent evt) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Hidden books (flags equal to FLAG_HIDDEN) return false, so the long press is not
        // consumed and no dialog opens. A null book returns true with no dialog.
        Book bk = ((DownloadRequest) this.adapter.getBook(position)).getBook();
        DefaultTracker.getInstance().trackCustomEvent("Action On List", "Long click item in list", "Menu confirm deleting book", 1);
        if (bk != null) {
            if (bk.flags == Book.FLAG_HIDDEN) {
                return false;
            } else {
                ((DownloadRequest) this.adapter.getBook(position)).prepare();
                try {
                    if (contextDialog != null) {
                        contextDialog = null;
                    }
                    contextDialog = new Dialog(getActivity());
                    contextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    contextDialog.setContentView(R.layout.my_lib_context_menu);
                    titleText = (TextView) contextDialog.findViewById(R.id.titleTv);
                    openBookText = (TextView) contextDialog.findViewById(R.id.openBookTv);
                    bookInfoText = (TextView) contextDialog.findViewById(R.id.bookInfoTv);
                    deleteBookText = (TextView) contextDialog.findViewById(R.id.deleteBookTv);
                    // The transparent window background lets the my_lib_context_menu layout draw
                    // its own frame.
                    contextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    titleText.setText(bk.getTitle());
                    // The IDs 0, 1 and 7 are the ones handleMenuAction expects, the same as the
                    // context menu.
                    bindMenuItem(openBookText, 0, bk);
                    bindMenuItem(bookInfoText, 1, bk);
                    bindMenuItem(deleteBookText, 7, bk);

                    LocalizedLabel labels = DownloadRequest.getStrings();
                    openBookText.setText(labels.lookup("openBook").text());
                    bookInfoText.setText(labels.lookup("showBookInfo").text());
                    if (BookRules.isDeletable(bk)) {
                        deleteBookText.setText(labels.lookup("deleteBook").text());
                        deleteBookText.setVisibility(View.VISIBLE);
                    } else {
                        deleteBookText.setVisibility(View.GONE);
                    }

                    // A book with zero progress gets no Open entry in this dialog, unlike the
                    // context menu, which always adds one.
                    if (bk.progress == 0) {
                        openBookText.setVisibility(View.GONE);
                    }
                    contextDialog.show();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return true;
    }

    /**
     * The listener keeps the book and action ID given here. It dismisses whichever dialog
     * contextDialog points to at click time.
     */
    private void bindMenuItem(View view, final int position, final Book bk) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMenuAction(position, bk);
                contextDialog.dismiss();
            }
        });
    }


}
