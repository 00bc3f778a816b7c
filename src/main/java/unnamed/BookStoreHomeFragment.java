/*
 * Backs the free-book store home screen: a pull-to-refresh parallax list of book collections,
 * filled first from an encrypted cache and then page by page from the webservice. onViewCreated
 * shows the cached home and, when online, calls loadNextPage, which calls loadPage to send the
 * request. responseReceived then rewrites each cover URL to a screen-sized image, appends the
 * collections to the adapter and caches the first page through a background job. The inherited
 * page, requesting and loading fields are shared across these calls, along with refreshing and
 * bookStoreHome. page counts how many pages have been loaded.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mikiapp.R;
import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import tiki.vn.ebook.activity.ActivityLauncher;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.webservice.CacheBookStoreHomeJob;
import tiki.vn.ebook.webservice.response.BookStoreCollectionResponse;
import tiki.vn.ebook.webservice.response.BookStoreHomeResponse;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public final class BookStoreHomeFragment extends BookStoreListFragment implements PullRefreshListener {
    /**
     * Set by onRefresh. It is cleared when the device is offline, when a request fails, or when a
     * successful response has reset page and the adapter.
     */
    private boolean refreshing;
    /**
     * Last response received, whether or not it succeeded. Its totalPage bounds paging in
     * haveNextPage, and while it is null loadPage skips the has-next-page check.
     */
    private BookStoreHomeResponse bookStoreHome;
    /**
     * Screen label passed to the tracker with load-more events.
     */
    public final String screenName = "Library: Free";
    /**
     * Created lazily on the first onResume. It is then handed to the parent tab activity on every
     * resume.
     */
    private ActivityLauncher activityLauncher;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the layout and the framework attaches
        // it.
        View layout = inflater.inflate(R.layout.bookstore_home, container, false);
        // Must run before the pull-to-refresh setup below, which uses refreshLayout.
        this.initRefreshLayout(layout);
        listView = (ParallaxListView) layout.findViewById(R.id.listView);
        // The adapter also acts as the list's item click listener.
        adapter = new BookStoreCollectionAdapter(this, this, getActivity());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, final int scrollState) {
                // Image loading is paused in every non-idle scroll state, both fling and touch
                // scroll. It resumes only when the list comes to rest.
                if (scrollState == SCROLL_STATE_FLING) {
                    ImageLoader.getInstance().pause();
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {

            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // Wires pull-to-refresh: sets the header options, makes the list pullable, registers this
        // fragment as the listener so that onRefresh is called, then attaches everything to
        // refreshLayout.
        PtrBuilder setup = PtrAttacher.from(getActivity());
        setup.options = ConfigBuilder.create().headerTransformer(new DefaultPullConfig()).options;
        PtrBuilder attached = setup.pullableViews(listView);
        attached.listener = this;
        attached.useViewDelegate(ListView.class, new GridViewSetup()).setup(this.refreshLayout);
        refreshLayout.setEnabled(true);

        refreshLayout.setHeaderViewListener(this);
        Analytics.init(getActivity().getApplication());
        return layout;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached collections are shown before any network result arrives, so the list is not
        // empty while the first request is pending.
        loadCachedHome();
        // Fetches only when online and not already loading. loading is set before the call so that
        // a second pass cannot start another fetch, and responseReceived clears it.
        if (AppUtils.checkInternetConnection(getActivity()) && !loading) {
            loading = true;
            loadNextPage();
        }
    }

    @Override
    public final void onHostStart() {
        super.onHostStart();
    }

    @Override
    public final void onHostStop() {
        super.onHostStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean haveNextPage() {
        // Returns false before the first response arrives and while a request is in flight.
        if (bookStoreHome == null || requesting) {
            return false;
        }
        // Example: page 2 with totalPage 3 gives true, and page 3 gives false.
        return (page < bookStoreHome.totalPage);
    }

    @Override
    public final void loadNextPage() {
        // When offline, the spinner is hidden and refreshing is cleared, so a pull refresh does
        // not stay pending.
        if (!AppUtils.checkInternetConnection(getActivity())) {
            hideLoading();
            refreshing = false;
            return;
        }
        // page holds the count of loaded pages, so page 0 requests page 1.
        loadPage(page + 1);
    }

    @Override
    public final void loadPage(int pageNumber) {
        // The first load passes because bookStoreHome is still null. After a refresh page is 0, so
        // haveNextPage holds whenever the last totalPage is at least 1.
        if (requesting || (bookStoreHome != null && !haveNextPage())) {
            hideLoading();
            return;
        }
        // Load-more tracking is sent only for pages after the first.
        if (pageNumber > 1) {
            DefaultTracker.getInstance().trackCustomEvent("Action On List", "Loading more", screenName, 1);
        }
        showLoading();
        webservice.getFreeRoomBook(pageNumber, BookStoreHomeResponse.class, this);
        // Set after the request is issued. While it is true, loadPage returns early and
        // haveNextPage is false.
        requesting = true;
    }

    private void loadCachedHome() {
        try {
            // Any exception is printed and ignored, so the list stays as it was. This covers a
            // missing or unreadable entry and a cast failure.
            updateCollections((BookStoreHomeResponse) StorageUtils.readEncryptedObject(AppContext.getCacheInfo()
                .getHomeCacheKey()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateCollections(BookStoreHomeResponse home) {
        // A null home leaves the adapter untouched. Otherwise the adapter's contents are replaced,
        // not appended to.
        if (home == null)
            return;
        ((BookStoreCollectionAdapter) adapter).clear();
        ((BookStoreCollectionAdapter) adapter).appendCollections(home.collections);
    }

    @Override
    public final void responseReceived(WebserviceResponse response) {
        // Only getFreeRoomBook responses change data. Every other type goes straight to
        // hideLoading.
        switch (response.requestType) {
            case getFreeRoomBook:
                if (!response.isSuccess()) {
                    // When a request fails and nothing has been loaded yet, the cached home is
                    // shown instead.
                    if (page == 0) { // load cached info
                        loadCachedHome();
                    }
                    refreshing = false;
                    // The error stays on screen and uses the message from response.error.
                    CroutonHelper.showPersistentError(getActivity(), response.error.getMessage());
                } else {
                    // Replaced even by a null or unsuccessful result. A null value then makes
                    // haveNextPage return false.
                    this.bookStoreHome = (BookStoreHomeResponse) response.responseObject;
                    if (bookStoreHome != null && this.bookStoreHome.isSuccess()) {
                        // A first page, or a refresh, clears the adapter so the new data replaces
                        // the old instead of being added after it.
                        if (page == 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (refreshing) {
                            page = 0;
                            adapter.clear();
                            refreshing = false;
                        }
                        // Incremented after the reset, so the first page, whether a plain load or
                        // a refresh, leaves page at 1.
                        page++;
                        // The cover size is derived from the screen width and the grid-width
                        // dimension. Each cover URL is rewritten in place before the collections
                        // reach the adapter.
                        int screenWidth = BitmapUtils.getScreenSize(getActivity())[0];
                        double padding = getActivity().getResources().getDimension(R.dimen.bookstore_cover_grid_width);
                        String sizeParam = BitmapUtils.getCoverSize(screenWidth, ImageSizes.COVER, (int) padding);
                        for (BookStoreCollectionResponse collection : bookStoreHome.collections) {
                            for (BookStoreInfoResponse bookInfo : collection.bookInfos) {
                                bookInfo.coverUrl = CoverUrlResizer.resize(bookInfo.coverUrl, sizeParam);
                            }
                        }
                        ((BookStoreCollectionAdapter) adapter).appendCollections(bookStoreHome.collections);
                        // Only the first page is cached, under the same key that loadCachedHome
                        // reads.
                        if (page == 1) {
                            CustomAndroidApplication.getInstance().jobManager.addJob(new CacheBookStoreHomeJob
                                (this.bookStoreHome, AppContext.getCacheInfo().getHomeCacheKey()));
                        }
                    }
                }
                // Cleared after any getFreeRoomBook response, success or failure, so onViewCreated
                // can load again.
                loading = false;
                break;
            default:
                break;
        }
        // Runs for every response type.
        this.hideLoading();
    }

    @Override
    public final void onDestroyView() {
        // The loading indicator is hidden before the view hierarchy is torn down.
        this.hideLoading();
        super.onDestroyView();
    }

    @Override
    public final String getTitle() {
        // The title comes from the main tab's "store" label.
        return this.getMainTab().lookup("store").text();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A screen view is tracked on every resume.
        DefaultTracker.getInstance().trackEvent("", "Library: Free");
        if (activityLauncher == null) {
            activityLauncher = new ActivityLauncher(this);
        }
        ((MainTabActivity) getActivity().getParent()).activityLauncher = activityLauncher;
    }

    @Override
    public final void onRefresh() {
        // Resetting page and setting refreshing makes the next successful response replace the
        // list. loadNextPage then requests page 1.
        refreshing = true;
        page = 0;
        loadNextPage();
    }

    @Override
    public final void onHeaderBackClick() {
        // Toggles the parent tab activity's drawer.
        if (((MainTabActivity) getActivity().getParent()).drawer.isOpen()) {
            ((MainTabActivity) getActivity().getParent()).drawer.close();
        } else {
            ((MainTabActivity) getActivity().getParent()).drawer.open();
        }
    }

    @Override
    public final void initRefreshLayout(View rootView) {
        this.refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public final int getLeftIconResId() {
        return R.drawable.ic_drawer;
    }

    @Override
    public final void handleBack() {
        TooltipPrefs prefs = AppContext.getTooltipPrefs();
        // Once the flag is set, back is passed to the superclass. Otherwise a confirmation dialog
        // is shown.
        if (prefs.isShown()) {
            super.handleBack();
            return;
        }

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Setting the flag before calling handleBack again makes the second call
                        // take the superclass path instead of showing the dialog again.
                        prefs.setShown(true);
                        BookStoreHomeFragment.this.handleBack();
                        break;

                    // Answering no leaves the flag unset, so the next back press asks again.
                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message and button texts are localized labels.
        builder.setMessage(LocalizedLabel.forKey("homeScreen").lookup("exitApp").text()).setPositiveButton
            (LocalizedLabel.forKey("buttonLabels").lookup("yes").text(), dialogClickListener)
            .setNegativeButton(LocalizedLabel.forKey("buttonLabels").lookup("no").text(), dialogClickListener).show();
    }

    @Override
    public final void onStateChanged(int offset) {


    }
}
