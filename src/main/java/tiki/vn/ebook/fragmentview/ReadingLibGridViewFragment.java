/*
 * Shows the reading shelf as a sticky-header grid of book covers, backed by a LibraryLoader
 * created in onCreate and filled by loadBooks. loadBooks is reached from onResume after a short
 * delay, from the pull-to-refresh gesture and from the Done button of the header's archive mode.
 * It loads through an AsyncTask, then hands the books to BookGridAdapter2 and clears the refresh
 * indicator. The activity's shared header is rewired here: its right button puts the adapter into
 * selection mode, Done archives each book whose selected flag is 1 and reloads, and Cancel leaves
 * the mode. Image loading is paused while the grid scrolls and resumed when it settles.
 */
package tiki.vn.ebook.fragmentview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.Collection;

import tiki.vn.ebook.activity.HomeActivity;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

import unnamed.Analytics;
import unnamed.AsyncTask;
import unnamed.BookDao;
import unnamed.BookGridAdapter2;
import unnamed.BookUpdateTask;
import unnamed.BookLibrary;
import unnamed.ConfigBuilder;
import unnamed.DefaultPullConfig;
import unnamed.DefaultTracker;
import unnamed.DownloadManager;
import unnamed.GridViewSetup;
import unnamed.LibraryLoader;
import unnamed.LocalizedLabel;
import unnamed.PtrAttacher;
import unnamed.PtrBuilder;
import unnamed.RefreshListener;
import unnamed.StateListener;
import unnamed.UserPreferences;

public class ReadingLibGridViewFragment extends Fragment implements RefreshListener {

    PullToRefreshLayout pullToRefreshLayout;
    public BookGridAdapter2 adapter;
    /**
     * Header bar that lives in the hosting HomeActivity's layout, not in this fragment's view; its
     * buttons get new listeners each time onCreateView runs.
     */
    View headerView;
    private boolean enabled = true;
    StickyGridHeadersGridView gridView;
    /**
     * Stores the archive flag for books picked in selection mode; only the Done handler uses it.
     */
    BookDao archiver;
    /**
     * Header title saved when selection mode starts and written back by both Done and Cancel,
     * because the title is replaced by the hidden-count text meanwhile.
     */
    String titleBeforeEdit = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.library_grid, container, false);

		/* the main view is the grid view that will contain a list of books */
        gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.pull_refresh_grid);
        gridView.setVerticalSpacing(50);
        // Column width comes from the cover_width dimension; with AUTO_FIT the grid derives the
        // column count from this width and the space available.
        gridView.setColumnWidth((int) getActivity().getResources().getDimension(R.dimen.cover_width));
        gridView.setVerticalSpacing(0);
        gridView.setNumColumns(StickyGridHeadersGridView.AUTO_FIT);
        // The adapter is both the data source and the item click handler, and it carries the
        // selectionMode and selectedCount fields the header buttons below set.
        adapter = new BookGridAdapter2((HomeActivity) getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
        headerView = ((HomeActivity) getActivity()).findViewById(R.id.header_view);
        archiver = new BookDao();

        // Pause image loading from Universal Image Loader

        final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, false, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first finger-driven scroll turns the fade-in effect on for images shown
                // afterwards.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    UserPreferences.setFadeInDisplayer(true);
                }
                // Only SCROLL_STATE_IDLE resumes loading; touch scrolling and flinging both pause
                // it, so covers are fetched once the grid settles.
                if (scrollState != SCROLL_STATE_FLING && scrollState == SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback sets the local fade-in flag.
                UserPreferences.setLocalFadeInDisplayer(true);
            }
        });

        // The wrapper passes both callbacks on to the anonymous listener above after its own
        // handling; its true and false arguments ask it to pause on touch scroll but not on fling.
        gridView.setOnScrollListener(listener);

		/* pull to refresh */
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);
        // Pull-to-refresh: the refresh-on-release and header transformer options are built first.
        // The grid is then registered as the pullable view with this fragment as listener, so a
        // finished pull calls onRefresh.
        PtrBuilder builder = PtrAttacher.from(getActivity());
        builder.options = ConfigBuilder.create().refreshOnUp()
                .headerTransformer(new DefaultPullConfig()).options;
        PtrBuilder pullableBuilder = builder.pullableViews(gridView);
        pullableBuilder.listener = this;
        // GridViewSetup is registered as the delegate for GridView-typed pullables before setup
        // attaches everything to the layout.
        pullableBuilder.useViewDelegate(GridView.class
, new GridViewSetup())   // register the setup for the view type
                .setup(pullToRefreshLayout);


        TextView no_content_title = (TextView) rootView.findViewById(R.id.no_content_title);
        no_content_title.setText(((HomeActivity) getActivity()).homeLocalizer.lookup("noContentLib").text());
        // The grid hides itself and shows this text view whenever the adapter reports no items.
        gridView.setEmptyView(no_content_title);

        final ImageView rightBtnImg = (ImageView) headerView.findViewById(R.id.rightBtnImg);
        final LinearLayout rightBtn = (LinearLayout) headerView.findViewById(R.id.rightBtn);
        final LinearLayout leftBtn = (LinearLayout) headerView.findViewById(R.id.leftBtn);
        final TextView headerTitle = (TextView) headerView.findViewById(R.id.headerTitleTv);
        final TextView textRight = (TextView) headerView.findViewById(R.id.textRight);
        final TextView textLeft = (TextView) headerView.findViewById(R.id.textLeft);
        // Initial header state: the archive icon button is visible, and the Done and Cancel labels
        // stay hidden until selection mode starts.
        rightBtn.setVisibility(View.VISIBLE);
        textRight.setText(LocalizedLabel.forKey("library").lookup("done").text());
        textLeft.setText(LocalizedLabel.forKey("library").lookup("cancel").text());
        textRight.setVisibility(View.GONE);
        textLeft.setVisibility(View.GONE);
        rightBtnImg.setBackgroundResource(R.drawable.ic_achive);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current title is saved first because it is overwritten below; the normal
                // buttons are hidden and the selection counter restarts at zero.
                titleBeforeEdit = headerTitle.getText().toString();
                rightBtn.setVisibility(View.GONE);
                leftBtn.setVisibility(View.GONE);
                adapter.selectionMode = true;
                adapter.selectedCount = 0;
                headerTitle.setText(LocalizedLabel.forKey("library").lookup("hidden").text() + " (0)");
                textRight.setVisibility(View.VISIBLE);
                textLeft.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the title runs the Done handler while the header is in edit mode.
        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.selectionMode) {
                    textRight.performClick();
                }
            }
        });
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerTitle.setText(titleBeforeEdit);
                adapter.selectionMode = false;
                rightBtn.setVisibility(View.VISIBLE);
                leftBtn.setVisibility(View.VISIBLE);
                textRight.setVisibility(View.GONE);
                textLeft.setVisibility(View.GONE);
                adapter.selectedCount = 0;
                // Walks every adapter position and archives each book whose selected field is 1,
                // logging one tracking event per archived book. With nothing selected, nothing is
                // archived, but the reload below still runs.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getBook(i).getBook().selected == 1) {
                        archiver.archive(adapter.getBook(i).getBook().id, adapter.getBook(i).getBook().selected);
                        DefaultTracker.getInstance().trackEvent("Bookself", "Archive a book", adapter.getBook(i).getBook().title, 1);
                    }
                }
                // The indicator is shown before the reload; loadBooks clears it when the result is
                // applied.
                pullToRefreshLayout.setRefreshing(true);
                loadBooks();
            }
        });
        textLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerTitle.setText(titleBeforeEdit);
                adapter.selectionMode = false;
                rightBtn.setVisibility(View.VISIBLE);
                leftBtn.setVisibility(View.VISIBLE);
                textRight.setVisibility(View.GONE);
                textLeft.setVisibility(View.GONE);
                adapter.selectedCount = 0;
                // Cancel leaves the mode without archiving anything and only redraws the grid.
                adapter.notifyDataSetChanged();
            }
        });
        Analytics.init(getActivity().getApplication());
        ((HomeActivity) getActivity()).updateHeaderTitle();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible();
    }

    /**
     * The book library
     */
    volatile LibraryLoader libraryLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibraryLoader prev = libraryLoader;
        libraryLoader = null;
        // A new loader over the application's session is made on every onCreate; the session is
        // cast to BookLibrary, so it must be one.
        libraryLoader = new LibraryLoader((BookLibrary) CustomAndroidApplication.getInstance().session);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultTracker.getInstance().trackScreen("", "Bookself: Reading books");
        // The load is posted 100 ms later on a Handler of the calling thread instead of running
        // inline in onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBooks();
            }
        }, 100);

    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh still running when the screen is left has its indicator cleared here.
        if (pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshComplete();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stopping calls cancelAll2 on the shared DownloadManager and turns the fade-in flag off;
        // the next touch scroll turns it back on.
        DownloadManager.getInstance().cancelAll2();

        UserPreferences.setFadeInDisplayer(false);

        super.onStop();
    }

    @Override
    public final void onRefresh() {
        loadBooks();
        pullToRefreshLayout.setRefreshing(true);
        UserPreferences.setFadeInDisplayer(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width is reread because cover_width may differ per configuration, and AUTO_FIT then
        // recomputes the column count.
        gridView.setColumnWidth((int) getActivity().getResources().getDimension(R.dimen.cover_width));
        gridView.setNumColumns(StickyGridHeadersGridView.AUTO_FIT);
    }

    /**
     * onUpdate runs the load and onRelease applies the result. An empty library hides the grid
     * and, once per openTabIfEmpty flag, moves the pager to page index 2. Both pass the books to the
     * adapter on the UI thread (an empty library empties it, so the grid's empty view shows). The
     * refresh indicator is cleared in both cases.
     */
    public final void loadBooks() {
        new AsyncTask(new StateListener() {
            @Override
            public final void onRelease() {
                Collection books = libraryLoader.getBooks();
                if (books.size() <= 0) {
                    gridView.setVisibility(View.GONE);
                    // getActivity() is checked because the fragment may be detached by the time
                    // the load finishes; the flag is cleared after the jump so later empty loads
                    // stay on this tab.
                    if (getActivity() != null && ((HomeActivity) getActivity()).openTabIfEmpty) {
                        ((HomeActivity) getActivity()).pager.setCurrentItem(2);
                        ((HomeActivity) getActivity()).openTabIfEmpty = false;
                    }
                } else {
                    gridView.setVisibility(View.VISIBLE);
                }
                BookGridAdapter2 gridAdapter = adapter;
                gridAdapter.activity.runOnUiThread(new BookUpdateTask(gridAdapter, books));

                pullToRefreshLayout.setRefreshComplete();
            }

            @Override
            public final void onUpdate() {
                libraryLoader.load();
            }

            @Override
            public final void onReset() {

            }
        }).execute();
    }

}
