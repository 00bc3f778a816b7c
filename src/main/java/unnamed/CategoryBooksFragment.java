/*
 * Shows the books of one category in a grid, loaded one page at a time from the webservice. The
 * category id and title are read from the screen's request parameters. loadNextPage sends the
 * request for page + 1 and marks a request as pending. responseReceived rewrites each cover URL to
 * a screen-sized image, appends the books to the adapter's list and increments page. All paging
 * goes through loadNextPage, because loadPage does nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.CategoryDetailResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

public class CategoryBooksFragment extends BookStoreGridFragment {
    private CategoryDetailResponse categoryDetail;
    private String categoryId;
    /**
     * Prepended to the title to name this screen in tracking events.
     */
    public final String screenPrefix = "Books In Category ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.bookstore_grid, container, false);
        initRefreshLayout(layout);
        adapter = new BookCoverGridAdapter2(this, this, getActivity());
        gridView.setAdapter(adapter);
        // Pauses image loading both on touch scroll and on fling.
        PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        gridView.setOnScrollListener(scrollListener);
        gridView.setOnItemClickListener(adapter);
        Analytics.init(getActivity().getApplication());
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultTracker.getInstance().trackEvent("", screenPrefix + getTitle());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before loadNextPage, because the request sends it.
        categoryId = state.request.a("book_store_category_id");
        loadNextPage();
    }

    @Override
    public final void onHostStart() {
        super.onHostStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean haveNextPage() {
        if (categoryDetail == null || requesting) {
            return false;
        }
        return (page < categoryDetail.totalPage);
    }

    @Override
    public void loadNextPage() {
        // The first load passes because categoryDetail is still null. Later loads also need
        // haveNextPage.
        if (requesting || (categoryDetail != null && !haveNextPage())) {
            return;
        }
        showLoading();
        // A nonzero page means this request loads more, so a tracking event is sent.
        if (page > 0) {
            DefaultTracker.getInstance().trackCustomEvent("Action On List", "Loading more", screenPrefix + getTitle(),
                1);
        }
        // page counts loaded pages, so page 0 requests page 1.
        webservice.getCategoryItem(1, categoryId, page + 1, CategoryDetailResponse.class, this);
        requesting = true;

    }

    @Override
    public void loadPage(int pageNumber) {
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        // A failed response changes nothing except hiding the loader. No error is shown.
        if (response.isSuccess()) {
            if (page == 0) {
                adapter.clear();
            }
            this.categoryDetail = (CategoryDetailResponse) response.responseObject;
            if (categoryDetail != null) {
                page++;
                int width = BitmapUtils.getScreenSize(getActivity())[0];
                // Cover rewriting is skipped when the width is unknown or there are no books. The
                // cover size uses zero padding.
                if (width > 0 && categoryDetail.storeBooks != null) {
                    final String imageSize = BitmapUtils.getCoverSize(width, ImageSizes.COVER, 0);

                    for (BookStoreInfoResponse b : categoryDetail.storeBooks) {
                        b.coverUrl = CoverUrlResizer.resize(b.coverUrl, imageSize);

                    }
                }
                BookCoverGridAdapter2 gridAdapter = (BookCoverGridAdapter2) adapter;
                ArrayList<BookStoreInfoResponse> storeBooks = categoryDetail.storeBooks;
                // Books are appended to the adapter's own list, followed by a redraw.
                if (gridAdapter.books != null && storeBooks != null) {
                    gridAdapter.books.addAll(storeBooks);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
        hideLoading();
    }

    @Override
    public final String getTitle() {
        // Returns the title passed in the request.
        return state.request.a("book_store_title");
    }
}
