/*
 * Shows recommended book collections for the tag ids held by the hosting BookRecommendActivity and
 * lets the user continue with or without choosing favourites. Paging goes from loadNextPage to
 * loadPage, then to a getRecommendBook request, then to responseReceived. responseReceived counts
 * the page, resizes cover URLs, appends the collections to the adapter and finally calls
 * hideLoading, which clears the inherited requesting and loading flags. Next sends selectedBookIds
 * through likeBooks behind a wait dialog, and the getLikeBooks response opens the main tab. Skip
 * opens the main tab at once.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikiapp.R;
import com.nirhart.parallaxscroll.views.ParallaxListView;

import java.util.ArrayList;
import java.util.Iterator;

import tiki.vn.ebook.activity.BookRecommendActivity;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.webservice.CacheBookStoreHomeJob;
import tiki.vn.ebook.webservice.response.BookRecommendResponse;
import tiki.vn.ebook.webservice.response.BookStoreCollectionResponse;
import tiki.vn.ebook.webservice.response.BookStoreHomeResponse;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public class BookRecommendFragment extends BookStoreListFragment implements View.OnClickListener {
    private BookStoreHomeResponse homeResponse;
    /**
     * Public and replaced with an empty list each time the view is created, so the selection does
     * not survive view recreation. On Next its contents, in list order, become the id array sent
     * to likeBooks.
     */
    public ArrayList<String> selectedBookIds;
    private ImageView backButton;
    private TextView questionView;
    /**
     * Wait dialog shown while a likeBooks request is pending. It is non-null only between Next and
     * dismissProgress.
     */
    private ProcessLoadingDialog progressDialog;
    /**
     * When true, the next successful recommendation response restarts paging and empties the
     * adapter before counting itself as page 1.
     */
    private boolean needsReset;
    /**
     * Screen name passed to the tracker on every onResume.
     */
    public static String screenTitle = "Choose Favourites Books";
    private TextView skipButton;
    private TextView nextButton;

    public BookRecommendFragment() {
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.book_recommend_fragment, viewgroup, false);
        listView = (ParallaxListView) view.findViewById(R.id.listView);
        skipButton = (TextView) view.findViewById(R.id.skip_button);
        nextButton = (TextView) view.findViewById(R.id.next_button);
        backButton = (ImageView) view.findViewById(R.id.back_button);
        questionView = (TextView) view.findViewById(R.id.question_textview);
        backButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // All three labels come from the localized "introScreen" group.
        questionView.setText(LocalizedLabel.forKey("introScreen").lookup("recommendQuestion").text());
        skipButton.setText(LocalizedLabel.forKey("introScreen").lookup("skip").text());
        nextButton.setText(LocalizedLabel.forKey("introScreen").lookup("next").text());
        selectedBookIds = new ArrayList<>();
        // The adapter receives this fragment and also serves as the item click listener below.
        adapter = new CollectionListAdapter(this, getActivity());
        listView.setOnScrollListener(new BookRecommendScrollListener(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        Analytics.init(getActivity().getApplication());
        return view;
    }

    public void onResume() {
        super.onResume();
        final DefaultTracker defaulttracker = DefaultTracker.getInstance();
        String s = "";
        defaulttracker.trackEvent(s, screenTitle);
    }

    public void onCreate(Bundle bundle1) {
        super.onCreate(bundle1);
    }

    public void onViewCreated(View view, Bundle bundle1) {
        super.onViewCreated(view, bundle1);
        // The loading flag is set before the request so a repeated view creation does not start a
        // second first-page load. hideLoading clears it when the response arrives.
        if (AppUtils.checkInternetConnection(getActivity()) && !loading) {
            loading = true;

            loadNextPage();
        }
    }

    public final void onShown() {
        super.onShown();
    }

    public final void onHidden() {
        super.onHidden();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public final String getTitle() {
        return null;
    }

    /**
     * Stays false until the first response has arrived and while a request is pending. For
     * example, with totalPage 3, page 2 gives true and page 3 gives false.
     */
    public boolean haveNextPage() {
        boolean flag = false;
        if (homeResponse != null && !requesting) {
            flag = page < homeResponse.totalPage;
        }
        return flag;
    }

    public void loadNextPage() {
        // When offline it returns silently, leaving any loading indicator as it was.
        if (!AppUtils.checkInternetConnection(getActivity()))
            return;
        else
            this.loadPage(1 + page);
    }

    /**
     * The page argument is not part of the request, so only the page counter updated in
     * responseReceived tracks progress. After the first response, loading stops once haveNextPage
     * is false.
     */
    public void loadPage(int i) {
        if (!requesting) {

            if (homeResponse != null) {

                final boolean flag;
                flag = !haveNextPage();
                if (flag) {

                    hideLoading();
                    return;
                }
            }

            showLoading();
            // The host activity must be a BookRecommendActivity, or this cast throws
            // ClassCastException.
            final BookRecommendActivity activity = (BookRecommendActivity) getActivity();
            webservice.getRecommendBook(activity.listTagIds, BookStoreHomeResponse.class, this);
            // Set after the call is issued. Every response clears it again through hideLoading at
            // the end of responseReceived.
            requesting = true;
            return;
        }
        // A call made while a request is pending lands here. It skips the request, and hideLoading
        // also clears requesting and loading.
        hideLoading();
    }

    /**
     * Starts MainTabActivity marked as coming from the intro. It first records the fade-in and
     * introduction-tooltip preferences, then chooses a data URI and finally calls restoreRequest.
     */
    private void openMainTab() {
        Intent intent = new Intent(getActivity(), MainTabActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("is_from_intro", true);
        UserPreferences.setFadeInDisplayer(true);
        TooltipPrefs tooltipprefs = new TooltipPrefs("introduction", "v1", false);
        tooltipprefs.setShown(true);
        Uri uri = null;
        // When online, this activity's own intent data is forwarded unchanged, and it may be null.
        if (AppUtils.checkInternetConnection(getActivity())) {

            Intent intent1 = getActivity().getIntent();

            if (intent1 != null)
                uri = intent1.getData();
        } else {

            // Reads the local library synchronously from the application session, which must be a
            // BookLibrary.
            LibraryLoader library = new LibraryLoader((BookLibrary) CustomAndroidApplication.getInstance().session);
            library.loadLibrary();

            // Offline users with local books go straight to the library
            if (library.getBooks().size() > 0) {

                uri = Uri.parse("mikiapp://library");
            } else {

                Intent intent1 = getActivity().getIntent();

                if (intent1 != null)
                    uri = intent1.getData();
            }
        }
        // A null uri leaves the intent without data.
        intent.setData(uri);
        startActivity(intent);
        restoreRequest();
    }

    /**
     * Only getLikeBooks and getRecommendBook have branches. Any other request type reaches only
     * the final hideLoading.
     */
    public void responseReceived(WebserviceResponse response) {
        switch (response.requestType) {

            case getLikeBooks:
                // The main tab opens whatever the like request's outcome was, because isSuccess is
                // not checked here.
                dismissProgress();
                openMainTab();
                break;

            case getRecommendBook:
                if (response.isSuccess()) {

                    homeResponse = (BookStoreHomeResponse) response.responseObject;

                    if (homeResponse != null && homeResponse.isSuccess()) {

                        // The first page replaces whatever the adapter held, and the clear is
                        // shown at once.
                        if (page == 0) {

                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if (needsReset) {

                            page = 0;

                            adapter.clear();

                            needsReset = false;
                        }

                        // Counts received pages, so the first successful response makes page 1,
                        // which the caching check below relies on.
                        page += 1;
                        // The suffix depends on screen width and the cover grid width dimension.
                        // Every book in every collection gets its cover URL rewritten before the
                        // adapter sees it.
                        String resizeSuffix = BitmapUtils.getCoverSize(
                                BitmapUtils.getScreenSize(getActivity())[0], ImageSizes.COVER, (int) getActivity().getResources().
                                        getDimension(R.dimen.bookstore_cover_grid_width));

                        for (Iterator collIter = homeResponse.collections.iterator(); collIter.hasNext(); ) {
                            BookStoreCollectionResponse collections = (BookStoreCollectionResponse) collIter
                                    .next();

                            for (Iterator bookIter = collections.bookInfos.iterator(); bookIter
                                    .hasNext(); ) {
                                BookStoreInfoResponse book = (BookStoreInfoResponse) bookIter.next();
                                book.coverUrl = CoverUrlResizer.resize(book.coverUrl, resizeSuffix);
                            }
                        }

                        CollectionListAdapter collectionlistadapter = (CollectionListAdapter) adapter;
                        ArrayList arraylist = homeResponse.collections;

                        // If either list is null, nothing is appended, yet the page has already
                        // been counted.
                        if (collectionlistadapter.collections != null && arraylist != null) {

                            collectionlistadapter.collections.addAll(((java.util.Collection) (arraylist)));
                            collectionlistadapter.notifyDataSetChanged();
                        }

                        // Only the first page is cached, under the user preferences' cache key, as
                        // a job on the application's job manager.
                        if (page == 1) {

                            CustomAndroidApplication.getInstance().jobManager.addJob(new CacheBookStoreHomeJob(
                                    homeResponse, AppContext.getUserPrefs().getCacheKey()));
                        }
                    }
                } else {

                    // On failure homeResponse and page keep their earlier values, so a retry asks
                    // for the same page.
                    CroutonHelper.showPersistentError(getActivity(), response.error.getMessage());
                }

                loading = false;
                break;
        }

        // Runs for every response type, clearing requesting and loading.
        hideLoading();
    }

    public void onDestroyView() {
        // Clears the loading flags and refresh indicator before the view is torn down.
        hideLoading();
        super.onDestroyView();
    }

    public void onPause() {
        super.onPause();
    }

    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.back_button) {

            restoreRequest();
        } else if (id == R.id.next_button) {

            final DefaultTracker defaulttracker = DefaultTracker.getInstance();
            final String s1 = "User Favourites";
            final String s2 = "Decide to choose favourite books";
            defaulttracker.trackCustomEvent(s1, s2, "update", Integer.valueOf(1));

            // The array is presized to the list size so toArray fills it in place.
            String as[] = new String[selectedBookIds.size()];
            as = (String[]) selectedBookIds.toArray(as);
            webservice.likeBooks(as, BookRecommendResponse.class, this);
            // Dismisses any earlier wait dialog before the new one replaces the field, so only one
            // is held.
            dismissProgress();
            LocalizedLabel label = LocalizedLabel.forKey("dialog").lookup("waitMessage");
            progressDialog = DialogFactory.createWaitDialog(getActivity(),
                    label.lookup("processing").text());
            progressDialog.show();
        } else if (id == R.id.skip_button) {

            DefaultTracker defaulttracker1 = DefaultTracker.getInstance();
            String s4 = "User Favourites";
            String s5 = "Decide to choose favourite books";
            defaulttracker1.trackCustomEvent(s4, s5, "deny", Integer.valueOf(1));
            openMainTab();
        }
    }

    /**
     * Safe to call repeatedly: the null check and reset make later calls do nothing.
     */
    private void dismissProgress() {

        if (progressDialog != null) {

            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
