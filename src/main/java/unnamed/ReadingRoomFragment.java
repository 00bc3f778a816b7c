/*
 * Store home page shown inside the main tab. It has a banner pager header that scrolls itself, a
 * parallax list of collections and pull-to-refresh. On view creation it shows the encrypted cached
 * home at once, then fetches page 1 when online. Each successful getReadingRoomInfo response
 * resets or extends the adapters by the page counter, resizes covers, and on page 1 adds a
 * collection of locally read books. It then drops unknown collection types and caches page 1. Back
 * asks for exit confirmation until the tooltip prefs record that it was answered Yes.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mikiapp.R;
import com.nirhart.parallaxscroll.views.ParallaxListView;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.activity.ActivityLauncher;
import tiki.vn.ebook.activity.BookStoreActivity;
import tiki.vn.ebook.activity.IntroActivity;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.webservice.CacheBookStoreHomeJob;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.BookStoreCollectionResponse;
import tiki.vn.ebook.webservice.response.BookStoreHomeResponse;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.ebook.widget.AutoScrollViewPager;
import tiki.vn.ebook.widget.CirPageIndicatorWhite;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public final class ReadingRoomFragment extends BookStoreListFragment
        implements PullRefreshListener {

    /**
     * Set in the constructor; getTitle returns a localized label instead.
     */
    public final String title;
    private ActivityLauncher activityLauncher;
    /**
     * Recreated in every onCreate and read on each successful response to list the books being
     * read.
     */
    private volatile LibraryLoader readingStore;
    private View headerView;
    private AutoScrollViewPager bannerPager;
    private CirPageIndicatorWhite bannerIndicator;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Set by onRefresh. A successful response uses it to empty the adapters and restart the page
     * counter, and a failure or offline load clears it.
     */
    private boolean refreshing;
    private BookStoreHomeResponse homeResponse;

    public ReadingRoomFragment() {

        title = "Library: Reading Room";
    }

    public final View onCreateView(LayoutInflater layoutinflater,
                                   ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.bookstore_home, viewgroup, false);
        // Only binds refreshLayout; the pull-to-refresh wiring happens further down, once the
        // header exists.
        initRefreshLayout(view);
        listView = (ParallaxListView) view.findViewById(R.id.listView);
        adapter = new BookStoreCollectionAdapter(this, this, getActivity());

        headerView = View.inflate(getActivity(),
                R.layout.bookstore_home_header_view, null);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        int widthPixels = displaymetrics.widthPixels;
        double d1 = widthPixels;
        double d3 = 1.6D;
        Double.isNaN(d1);
        // Header height is width / 1.6, so a 1080 px wide screen gives 675 px.
        int height = (int) (d1 / d3);

        AbsListView.LayoutParams layoutparams =
                new AbsListView.LayoutParams(widthPixels,
                        height);
        headerView.setLayoutParams(layoutparams);
        bannerPager = (AutoScrollViewPager) headerView
                .findViewById(R.id.viewPager);
        bannerAdapter = new BannerPagerAdapter(this, getActivity());
        bannerPager.setAdapter(bannerAdapter);
        AutoScrollViewPager viewpager = bannerPager;
        long l1 = 5000L;
        // Banners advance every 5000 ms, with the page-change animation slowed by a factor of 5.
        viewpager.setInterval(l1);
        double d2 = 5D;
        bannerPager.setScrollDurationFactor(d2);
        bannerIndicator = (CirPageIndicatorWhite) headerView
                .findViewById(R.id.indicator);
        CirPageIndicatorWhite cirpageindicatorwhite = bannerIndicator;
        AutoScrollViewPager autoscrollviewpager = bannerPager;
        cirpageindicatorwhite.setViewPager(autoscrollviewpager);
        ((ParallaxListView) listView).addParallaxedHeaderView(headerView);
        listView.setOnScrollListener(new ReadingRoomScrollListener(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        PtrBuilder ptrbuilder = PtrAttacher.from(getActivity());
        ptrbuilder.options = ConfigBuilder.create()
                .headerTransformer(new DefaultPullConfig()).options;
        PullToRefreshLayout pulltorefreshlayout = refreshLayout;
        // Both the list and the banner header start a pull, which calls onRefresh.
        PtrBuilder ptrbuilder1 = ptrbuilder.pullableViews(listView, headerView);
        ptrbuilder1.listener = this;
        ptrbuilder1.useViewDelegate(ListView.class, new GridViewSetup()).setup(pulltorefreshlayout);
        refreshLayout.setEnabled(true);
        // Routes header navigation and state events to onNavigationClick, getNavigationIcon and
        // onStateChanged.
        refreshLayout.setHeaderViewListener(this);
        Analytics.init(getActivity().getApplication());
        return view;
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LibraryLoader libraryloader = readingStore;
        readingStore = null;
        BookLibrary booklibrary = (BookLibrary) CustomAndroidApplication
                .getInstance().session;
        LibraryLoader libraryloader1 = new LibraryLoader(booklibrary);
        readingStore = libraryloader1;
    }

    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The cached home fills the screen before the network reply. That reply then replaces it,
        // because page is still 0 and the adapters are cleared.
        loadCachedHome();
        boolean flag = AppUtils.checkInternetConnection(getActivity());
        if (flag) {

            boolean flag1 = !loading;

            if (flag1) {

                loading = true;

                loadNextPage();
            }
        }
    }

    public final void onShown() {
        super.onShown();
        updateBannerPager();
    }

    public final void onHidden() {
        // Stops the banners while hidden; onShown restarts them if there is more than one.
        bannerPager.stopAutoScroll();
        super.onHidden();
    }

    public final void onDestroy() {
        super.onDestroy();
    }

    public final String getTitle() {
        return getMainTab().lookup("store").text();
    }

    /**
     * For example, page 2 with totalPage 2 gives false, and page 1 gives true. The result is
     * always false before the first response or while a request is pending.
     */
    public final boolean haveNextPage() {

        boolean flag1;
        if (homeResponse != null && !requesting) {

            int page1 = page;
            int tPage = homeResponse.totalPage;
            if (page1 >= tPage) {

                flag1 = false;
            } else flag1 = true;

        } else flag1 = false;

        return flag1;
    }

    public final void loadNextPage() {
        // Offline, the spinner and the refreshing flag are both cleared so a pull does not stay
        // stuck.
        if (!AppUtils.checkInternetConnection(getActivity())) {
            hideLoading();
            refreshing = false;
            return;
        } else
            this.loadPage(1 + page);
    }

    public final void loadPage(int i) {
        // Requests when none is pending and either nothing has arrived yet or more pages remain;
        // otherwise it only hides the indicator.
        if (!requesting && (homeResponse == null || haveNextPage())) {

            // The "loading more" event is tracked only for page 2 onward.
            if (i > 1) {

                DefaultTracker defaulttracker = DefaultTracker.getInstance();
                String s2 = "Action On List";
                String s3 = "Loading more";
                String s4 = "Library: Reading room";
                int n = 1;
                defaulttracker.trackCustomEvent(s2, s3, s4, Integer.valueOf(n));
            }

            showLoading();
            WebserviceUtil webserviceutil = webservice;
            // The host activity must be a BookStoreActivity for this cast.
            BookStoreActivity bookstoreactivity = (BookStoreActivity) getActivity();

            // The registration id comes from the preferences file named after IntroActivity,
            // defaulting to empty when absent.
            String string = bookstoreactivity.
                    getSharedPreferences(IntroActivity.class.getSimpleName(), 0).getString("registration_id", "");

            // The reply arrives in responseReceived as getReadingRoomInfo.
            webserviceutil.getReadingRoom(i, string == null || string.equals("") ? "" : string,
                    BookStoreHomeResponse.class, this);
            requesting = true;
            return;
        }
        hideLoading();
    }

    /**
     * Reads the home cached under the preferences' cache key, the same key page 1 is cached under
     * below. Any failure, including a failed cast, is printed and ignored.
     */
    private void loadCachedHome() {
        try {
            Object obj = StorageUtils.readEncryptedObject(AppContext.getPrefs().getCacheKey());

            showHome((BookStoreHomeResponse) obj);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Replaces collections and banners with the given home, resizes the indicator to the banner
     * count and restarts or stops auto-scroll. A null home changes nothing, and page is left
     * untouched.
     */
    private void showHome(BookStoreHomeResponse bookstorehomeresponse) {

        if (bookstorehomeresponse == null)
            return;

        adapter.clear();
        bannerAdapter.clear();
        ArrayList arraylist = bookstorehomeresponse.collections;
        ((BookStoreCollectionAdapter) adapter).appendCollections(arraylist);
        ArrayList arraylist1 = bookstorehomeresponse.banners;
        bannerAdapter.addBanners(arraylist1);
        CirPageIndicatorWhite cirpageindicatorwhite = bannerIndicator;
        AutoScrollViewPager autoscrollviewpager = bannerPager;
        ArrayList arraylist2 = bookstorehomeresponse.banners;
        int i = arraylist2.size();
        cirpageindicatorwhite.setViewPagerWithCount(autoscrollviewpager, i);
        updateBannerPager();
    }

    public final void responseReceived(WebserviceResponse webserviceresponse) {
        switch (webserviceresponse.requestType) {
            case getReadingRoomInfo:
                if (webserviceresponse.isSuccess()) {

                    homeResponse = (BookStoreHomeResponse) webserviceresponse.responseObject;

                    if (homeResponse != null && homeResponse.isSuccess()) {

                        // Page 0 covers the first load and any refresh, so cached or stale content
                        // is cleared and the cleared adapters are shown at once.
                        if (page == 0) {

                            bannerAdapter.clear();

                            adapter.clear();

                            bannerAdapter.notifyDataSetChanged();

                            adapter.notifyDataSetChanged();
                        }

                        if (refreshing) {

                            page = 0;

                            adapter.clear();

                            bannerAdapter.clear();

                            refreshing = false;
                        }

                        // The first successful reply makes page 1, which gates the reading
                        // collection and caching below.
                        page += 1;

                        String s1 = BitmapUtils.getCoverSize(BitmapUtils.
                                getScreenSize(getActivity())[0], ImageSizes.COVER, (int) getActivity().getResources().
                                getDimension(R.dimen.bookstore_cover_grid_width));

                        for (BookStoreCollectionResponse collection : homeResponse.collections) {
                            // Collections of type 1 and 4 keep their cover URLs unresized.
                            if (collection.type != 1 && collection.type != 4) {
                                for (BookStoreInfoResponse bookstoreinforesponse : collection.bookInfos) {
                                    bookstoreinforesponse.coverUrl = CoverUrlResizer.resize(bookstoreinforesponse.coverUrl, s1);
                                }
                            }
                        }

                        // Reloads locally read books on every successful page, though they are
                        // only used when page is 1.
                        readingStore.loadReadingBooks();
                        List<BookItem> list = readingStore.getBooks();

                        // Prepend a collection with the books currently being read
                        if (page == 1 && list.size() > 0) {
                            // Type 2 keeps this collection through the type filter below.
                            BookStoreCollectionResponse readingCollection = new BookStoreCollectionResponse("", "Sách đang đọc", "");
                            readingCollection.type = 2;
                            readingCollection.bookInfos = new ArrayList();

                            for (BookItem item : list) {
                                // Every library item must be a DownloadRequest for this cast.
                                Book book = ((DownloadRequest) item).getBook();

                                // Skipping URLs that already contain the suffix keeps repeated
                                // loads from resizing twice; null URLs are left alone.
                                if (book.coverURL != null && book.coverURL.indexOf(s1) < 0)
                                    book.coverURL = CoverUrlResizer.resize(book.coverURL, s1);
                                BookStoreInfoResponse bookstoreinforesponse1 = new BookStoreInfoResponse(book.bookFile.fileName, book.title, book.coverURL);
                                bookstoreinforesponse1.serverId = book.serverId;
                                readingCollection.bookInfos.add(bookstoreinforesponse1);
                            }

                            // Inserting at index 0 puts it first in the list. It is also part of
                            // homeResponse, so the page 1 cache stores it.
                            homeResponse.collections.add(0, readingCollection);
                        }

                        // Collections with type above 4 are removed. Stepping i back rechecks the
                        // slot the next element shifted into: types [2,5,6,3] end as [2,3].
                        for (int i = 0; i < homeResponse.collections.size(); i++)
                            if (homeResponse.collections.get(i).type > 4) {

                                homeResponse.collections.remove(i);

                                i--;
                            }

                        ArrayList arraylist1 = homeResponse.collections;
                        ((BookStoreCollectionAdapter) adapter).appendCollections(arraylist1);
                        ArrayList arraylist = homeResponse.banners;
                        bannerAdapter.addBanners(arraylist);
                        // The indicator count follows the number of banners in this response.
                        bannerIndicator.setViewPagerWithCount(bannerPager, homeResponse.banners.size());
                        updateBannerPager();
                        if (page == 1)
                            CustomAndroidApplication.getInstance().jobManager.
                                    addJob(new CacheBookStoreHomeJob(homeResponse, AppContext.getPrefs().getCacheKey()));
                    }
                } else {

                    // A failure before any page arrived falls back to the cached home.
                    // homeResponse and page keep their earlier values.
                    if (page == 0)
                        loadCachedHome();
                    refreshing = false;
                    CroutonHelper.showPersistentError(getActivity(), webserviceresponse.error.getMessage());
                }

                loading = false;
                break;
            default:
                break;
        }

        // Every response, handled or not, clears requesting, loading and the spinner.
        hideLoading();
    }

    public final void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }

    public final void onPause() {
        super.onPause();
        bannerPager.stopAutoScroll();
    }

    public final void onResume() {
        super.onResume();

        DefaultTracker defaulttracker = DefaultTracker.getInstance();
        String s1 = "";
        String s2 = "Library: Reading Room";
        defaulttracker.trackEvent(s1, s2);

        // Creates the launcher once and reinstalls it on the parent MainTabActivity at each
        // resume. The parent must be a MainTabActivity.
        if (activityLauncher == null) {

            ActivityLauncher activitylauncher = new ActivityLauncher(this);
            activityLauncher = activitylauncher;
        }
        MainTabActivity maintabactivity = (MainTabActivity) getActivity().
                getParent();
        ActivityLauncher activitylauncher1 = activityLauncher;
        maintabactivity.launcher = activitylauncher1;
    }

    public final void onRefresh() {

        // The flag makes the coming response clear both adapters before adding page 1.
        refreshing = true;
        page = 0;
        loadNextPage();
    }

    public final void onStateChanged(int i) {
    }

    /**
     * Toggles the parent MainTabActivity's drawer: it closes the drawer if open and opens it
     * otherwise.
     */
    public final void onNavigationClick() {
        MainTabActivity maintabactivity = (MainTabActivity) getActivity().
                getParent();
        boolean flag = maintabactivity.drawer.isOpen();
        if (flag) {

            MainTabActivity maintabactivity1 = (MainTabActivity) getActivity().
                    getParent();
            maintabactivity1.drawer.close();
        } else {

            MainTabActivity maintabactivity2 = (MainTabActivity) getActivity().
                    getParent();
            maintabactivity2.drawer.open();
        }
    }

    public final int getNavigationIcon() {
        return R.drawable.ic_drawer;
    }

    /**
     * Replaces the base setup without calling it: it only binds the swipe container, and
     * onCreateView does the rest.
     */
    public final void initRefreshLayout(View view) {
        View view1 = view.findViewById(R.id.swipe_container);
        PullToRefreshLayout pulltorefreshlayout = (PullToRefreshLayout) view1;
        refreshLayout = pulltorefreshlayout;
    }

    /**
     * Auto-scroll runs only with two or more banners; with zero or one it is stopped.
     */
    private void updateBannerPager() {

        int i = bannerAdapter.getBannerCount();

        if (i > 1) {

            bannerPager.startAutoScroll();
        } else {

            bannerPager.stopAutoScroll();
        }

    }

    /**
     * The first back press, while the prefs are not shown, only opens a confirmation. Yes calls
     * setShown(true) on these prefs and then handleBack again, which now takes the super path. No
     * changes nothing, so the next back press asks again.
     */
    public final void handleBack() {
        TooltipPrefs tooltipprefs = AppContext.getTooltipPrefs();

        boolean flag1 = tooltipprefs.isShown();

        if (flag1) {

            super.handleBack();
        } else {

            ExitDialogListener exitdialoglistener = new ExitDialogListener(this, tooltipprefs);

            AlertDialog.Builder builder = new
                    AlertDialog.Builder(getActivity());

            LocalizedLabel localizedlabel = LocalizedLabel.forKey("homeScreen");

            String s1 = "exitApp";

            LocalizedLabel label = localizedlabel.lookup(s1);

            String s2 = label.text();

            // The same listener serves both buttons; it ignores every button except the positive
            // one.
            builder.setMessage(s2).setPositiveButton(LocalizedLabel.forKey("buttonLabels").lookup("yes").text(), exitdialoglistener).setNegativeButton(LocalizedLabel.forKey("buttonLabels").lookup("no").text(), exitdialoglistener).show();
        }
    }

}
