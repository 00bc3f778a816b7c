/*
 * Shows book collections suggested for one book, using the same pull-to-refresh parallax list as
 * the store home. onCreateView reads the book id from the request, and onViewCreated starts a load
 * when online. loadNextPage checks connectivity, and loadPage sends the suggestion request for
 * that book and marks a request as pending. responseReceived rewrites each cover URL to a
 * screen-sized image and appends the collections. A refresh resets page and clears the list before
 * the new data goes in. The page number passed down is not part of the request, which always asks
 * for the suggestions of bookId.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mikiapp.R;
import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import tiki.vn.ebook.webservice.response.BookStoreCollectionResponse;
import tiki.vn.ebook.webservice.response.BookStoreHomeResponse;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SuggestionFragment extends BookStoreListFragment implements PullRefreshListener {
    private boolean refreshing;
    private BookStoreHomeResponse bookStoreHome;
    /**
     * Filled from the request in onCreateView, before any load uses it.
     */
    String bookId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.bookstore_home, container, false);
        this.initRefreshLayout(layout);
        listView = (ParallaxListView) layout.findViewById(R.id.listView);
        adapter = new BookStoreCollectionAdapter(this, this, getActivity());
        // Must be read here, because onViewCreated, which runs after this method, may immediately
        // request suggestions for it.
        this.bookId = state.request.a("book_id");

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, final int scrollState) {
                // Image loading is paused in every non-idle scroll state and resumed only when the
                // list is at rest.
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

        // Wires pull-to-refresh with this fragment as the listener, so a pull calls onRefresh.
        PtrBuilder setup = PtrAttacher.from(getActivity());
        setup.options = ConfigBuilder.create().headerTransformer(new DefaultPullConfig()).options;
        PtrBuilder attached = setup.pullableViews(listView);
        attached.listener = this;
        attached.useViewDelegate(ListView.class, new GridViewSetup()).setup(this.refreshLayout);
        refreshLayout.setEnabled(true);

        refreshLayout.setHeaderViewListener(this);
        Analytics.trackFragment(this);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no connection nothing is requested, and the list stays empty.
        if (AppUtils.checkInternetConnection(getActivity())) {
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean haveNextPage() {
        // Returns false before any response has arrived and while a request is pending.
        if (bookStoreHome == null || requesting) {
            return false;
        }
        return (page < bookStoreHome.totalPage);
    }

    @Override
    public void loadNextPage() {
        // When offline, the spinner is hidden and refreshing is cleared, so a pull refresh ends.
        if (!AppUtils.checkInternetConnection(getActivity())) {
            hideLoading();
            refreshing = false;
            return;
        }
        loadPage(page + 1);
    }

    @Override
    public void loadPage(int pageNumber) {
        // The first call passes because bookStoreHome is null. Later calls also need page to be
        // below the last totalPage.
        if (requesting || (bookStoreHome != null && !haveNextPage())) {
            hideLoading();
            return;
        }
        showLoading();
        // pageNumber is not sent. Every request fetches the suggestions for bookId.
        webservice.getSuggestion(bookId, BookStoreHomeResponse.class, this);
        requesting = true;
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        switch (response.requestType) {
            case getSuggestionBook:
                // On failure the error is shown persistently. There is no cached fallback here.
                if (!response.isSuccess()) {
                    refreshing = false;
                    CroutonHelper.showPersistentError(getActivity(), response.error.getMessage());
                } else {
                    // Replaced even when the result is null or unsuccessful. A null value stops
                    // further paging.
                    this.bookStoreHome = (BookStoreHomeResponse) response.responseObject;
                    if (bookStoreHome != null && this.bookStoreHome.isSuccess()) {
                        // The first page, or a refresh, clears the adapter so the new collections
                        // replace the old ones.
                        if (page == 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (refreshing) {
                            page = 0;
                            adapter.clear();
                            refreshing = false;
                        }
                        // After the increment, page is 1 for the first page or a refreshed page.
                        page++;
                        // The cover size comes from the screen width and the grid-width dimension.
                        // The URLs are rewritten before the adapter receives the collections.
                        int screenWidth = BitmapUtils.getScreenSize(getActivity())[0];
                        double padding = getActivity().getResources().getDimension(R.dimen.bookstore_cover_grid_width);
                        String sizeParam = BitmapUtils.getCoverSize(screenWidth, ImageSizes.COVER, (int) padding);
                        for (BookStoreCollectionResponse collection : bookStoreHome.collections) {
                            for (BookStoreInfoResponse bookInfo : collection.bookInfos) {
                                bookInfo.coverUrl = CoverUrlResizer.resize(bookInfo.coverUrl, sizeParam);
                            }
                        }
                        ((BookStoreCollectionAdapter) adapter).appendCollections(bookStoreHome.collections);
                    }
                }
            // The suggestion case continues into default, which only breaks.
            default:
                break;
        }
        // Hides the loader for every response type.
        this.hideLoading();
    }

    @Override
    public final String getTitle() {
        // A localized label is used as the title.
        return LocalizedLabel.forKey("bookReaderScreen").lookup("suggestionTitle").text();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onRefresh() {
        // Resetting page and setting refreshing makes the next successful response replace the
        // list.
        refreshing = true;
        page = 0;
        loadNextPage();
    }

    /**
     * Intentionally does nothing. The header back button has no action on this screen.
     */
    @Override
    public final void onHeaderBackClick() {

    }

    @Override
    public final void initRefreshLayout(View rootView) {
        // Must run before the pull-to-refresh setup in onCreateView, which uses refreshLayout.
        this.refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public final void onStateChanged(int offset) {


    }
}
