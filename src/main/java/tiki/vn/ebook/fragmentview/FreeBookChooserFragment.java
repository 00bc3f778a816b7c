/*
 * Lists free gift books page by page and runs the claim flow for one chosen book. Pages arrive
 * from getGiftBook in responseReceived. Featured books fill the horizontal list in the parallax
 * header, tag groups fill the main list, and pull-to-refresh starts again at page one. A claim
 * goes through requestBuy, then a single FreebookPaymentItem whose callbacks land in onSuccess,
 * onFailure or onPending, then getInfoPayment, which is polled every ten seconds up to a retry
 * limit or cut short by a BookstoreEvent from EventBus. selectedBook, buyResponse,
 * pendingTransactions, pollCount and pollRunnable are the state shared along that path, and on
 * completion the library screen opens and the activity finishes.
 */
package tiki.vn.ebook.fragmentview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.it.sephiroth.hlistview.HListView;
import com.mikiapp.R;
import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.webservice.BookstoreEvent;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.BookStoreRequestBuyResponse;
import tiki.vn.ebook.webservice.response.GiftBookInfoResponse;
import tiki.vn.ebook.webservice.response.GiftBookResponse;
import tiki.vn.ebook.webservice.response.GiftBookTagsResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;
import tiki.vn.ebook.webservice.response.PushNotificationResponse;
import tiki.vn.ebook.webservice.response.TransactionResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.AsyncTask;
import unnamed.ConfigBuilder;
import unnamed.CoverUrlResizer;
import unnamed.CroutonHelper;
import unnamed.DefaultPullConfig;
import unnamed.DialogFactory;
import unnamed.FreebookPaymentItem;
import unnamed.GiftBookAdapter;
import unnamed.GiftBookTagsAdapter;
import unnamed.GridViewSetup;
import unnamed.ImageSizes;
import unnamed.LocalizedLabel;
import unnamed.PaymentItem;
import unnamed.PaymentItemListener;
import unnamed.ProcessLoadingDialog;
import unnamed.PtrAttacher;
import unnamed.PtrBuilder;
import unnamed.PullRefreshListener;
import unnamed.RefreshListener;
import unnamed.ScreenTypes;
import unnamed.SessionState;
import unnamed.StateListener;

public class FreeBookChooserFragment extends FragmentBase implements PaymentItemListener, StateListener,
        PullRefreshListener, RefreshListener, NextPageProvider {

    /**
     * Delay in milliseconds given to postDelayed, so ten seconds pass between payment status
     * checks.
     */
    private static final int POLL_PERIOD = 10000;
    /**
     * Number of incomplete status answers that are tolerated. pollCount goes 1, 2, 3 with a new
     * poll each time, and the fourth incomplete answer pushes it past this limit and ends the
     * claim as failed.
     */
    private static final int MAX_RETRY_COUNT = 3;

    ListView listView;

    private GiftBookAdapter featureBookAdapter;
    GiftBookTagsAdapter bookTagAdapter;
    View headerView;
    private View headerBackground;

    /**
     * Static, so the field is shared by every instance of the fragment; onDestroy sets it back to
     * null.
     */
    public static HListView bestBookList;

    private BookStoreRequestBuyResponse buyResponse;

    private GiftBookResponse giftBook;
    /**
     * Set by onRefresh so that the next successful page response drops the existing rows before
     * appending; it is cleared there or when the request fails.
     */
    private boolean refreshPending;
    private ProcessLoadingDialog progressDialog;
    private GiftBookInfoResponse selectedBook;

    private boolean idleScroll = false;

    /**
     * Number of pages loaded so far. Zero means none, and the next request asks for currentPage +
     * 1.
     */
    int currentPage = 0;

    /**
     * Queue of payment items; the item at index 0 is the one being sent, and the queue is emptied
     * on success, pending, failure or cancel.
     */
    private ArrayList<PaymentItem> pendingTransactions = new ArrayList<>();
    /**
     * Incomplete status answers seen for the current claim, reset to 0 when the claim ends.
     */
    private int pollCount = 0;
    private Handler handler = new Handler();
    /**
     * Last scheduled status check, kept so that removeCallbacks can cancel it.
     */
    private Runnable pollRunnable = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_book_chooser_fragment, container, false);
        // Must run first, because it assigns refreshLayout, which the pull-to-refresh setup below
        // attaches to.
        initViews(view);

        // Needed so that onEventMainThread receives BookstoreEvent; paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);

        listView = (ParallaxListView) view.findViewById(R.id.listView);
        bookTagAdapter = new GiftBookTagsAdapter(this, this, getActivity());
        headerBackground = view.findViewById(R.id.headerView).findViewById(R.id.headerViewBg);
        headerView = View.inflate(getActivity(), R.layout.freebook_header_view, null);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // The header is 1/1.2 of the screen width; for example, 1080 px wide gives 900 px tall.
        // The same height is handed to GiftBookAdapter.
        double height = width / 1.2d;

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, (int) height);
        headerView.setLayoutParams(params);

        bestBookList = (HListView) headerView.findViewById(R.id.best_book_gridview);
        featureBookAdapter = new GiftBookAdapter(this, getActivity(), (int) height);
        bestBookList.setAdapter(featureBookAdapter);

        ((ParallaxListView) listView).addParallaxedHeaderView(headerView);
        listView.setAdapter(bookTagAdapter);
        listView.setOnItemClickListener(bookTagAdapter);
        // Tells the tag adapter whether the list is flinging, idle or touch-scrolling, and keeps a
        // window of visible positions while touch-scrolling.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    bookTagAdapter.defaultState = ScreenTypes.FLING;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    // When idle, every row is redrawn in its idle state and the window tracking is
                    // switched off.
                    bookTagAdapter.defaultState = ScreenTypes.IDLE;
                    bookTagAdapter.notifyDataSetChanged();
                    bookTagAdapter.rendering = false;
                } else {
                    // While rendering, the whole visible range is recorded. Otherwise the stored
                    // window only shrinks. For example, with a stored window of 3..8 and a view
                    // now showing 5..10, first becomes 5. A view showing 9..14 no longer overlaps
                    // the window, so both bounds become -1.
                    if (bookTagAdapter.rendering) {
                        bookTagAdapter.firstVisiblePosition = view.getFirstVisiblePosition();
                        bookTagAdapter.lastVisiblePosition = view.getLastVisiblePosition();
                    } else if (view.getFirstVisiblePosition() > bookTagAdapter.firstVisiblePosition && view.getFirstVisiblePosition() <= bookTagAdapter.lastVisiblePosition) {
                        bookTagAdapter.firstVisiblePosition = view.getFirstVisiblePosition();
                    } else if (view.getLastVisiblePosition() < bookTagAdapter.lastVisiblePosition && view.getLastVisiblePosition() >= bookTagAdapter.firstVisiblePosition) {
                        bookTagAdapter.lastVisiblePosition = view.getLastVisiblePosition();
                    } else if (view.getFirstVisiblePosition() >= bookTagAdapter.lastVisiblePosition || view.getLastVisiblePosition() <= bookTagAdapter.firstVisiblePosition) {
                        bookTagAdapter.firstVisiblePosition = -1;
                        bookTagAdapter.lastVisiblePosition = -1;
                    }
                    bookTagAdapter.defaultState = ScreenTypes.TOUCH;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Pulling on either the list or its header triggers this fragment as listener; ListView
        // gets the GridViewSetup delegate, and all of it is attached to refreshLayout.
        PtrBuilder ptrBuilder = PtrAttacher.from(getActivity());
        ptrBuilder.options = ConfigBuilder.create().headerTransformer(new DefaultPullConfig()).options;
        PtrBuilder viewsBuilder = ptrBuilder.pullableViews(listView, headerView);
        viewsBuilder.listener = this;
        viewsBuilder.useViewDelegate(ListView.class, new GridViewSetup()).setup(this.refreshLayout);

        refreshLayout.setEnabled(true);
        refreshLayout.setHeaderViewListener(this);

        Analytics.trackFragment(this);

        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested only when online; otherwise the list stays empty until a
        // refresh.
        if (AppUtils.checkInternetConnection(getActivity()))
            loadNextPage();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels any queued status check so that checkPaymentStatus does not run after the
        // fragment is gone.
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
        bestBookList = null;
    }

    @Override
    public boolean haveNextPage() {
        // False until the first page has arrived and while a request is running. For example, with
        // totalPage 3, currentPage 2 gives true and currentPage 3 gives false.
        return giftBook != null && !this.loading && currentPage < giftBook.totalPage;
    }

    @Override
    public void loadNextPage() {
        if (!AppUtils.checkInternetConnection(getActivity())) {
            return;
        }
        loadPage(currentPage + 1);
    }

    @Override
    public void loadPage(int pageNumber) {
        // The very first request is allowed while giftBook is null; after that, haveNextPage
        // decides. Ten items are requested per page, and loading then blocks further calls while
        // it stays set.
        if (!this.loading && (giftBook == null || haveNextPage())) {
            showRefreshing();
            webservice.getGiftBook(pageNumber, 10, GiftBookResponse.class, this);
            this.loading = true;
        } else {
            hideRefreshing();
        }
    }


    @Override
    public void responseReceived(WebserviceResponse response) {
        String imageUrl;
        // Handles three request types: page loads, the buy request and payment status checks.
        switch (response.requestType) {
            case getGiftBook:
                if (response.isSuccess()) {
                    giftBook = (GiftBookResponse) response.responseObject;
                    if (giftBook != null && giftBook.isSuccess()) {

                        // currentPage is 0 either for the first page or after onRefresh, so both
                        // adapters are emptied before the new rows are added.
                        if (currentPage == 0) {
                            featureBookAdapter.books.clear();
                            bookTagAdapter.clear();
                            featureBookAdapter.notifyDataSetChanged();
                            bookTagAdapter.notifyDataSetChanged();
                        }

                        if (refreshPending) {
                            currentPage = 0;
                            bookTagAdapter.clear();
                            featureBookAdapter.books.clear();
                            refreshPending = false;
                        }


                        // Incremented after any reset, so after the first page currentPage is 1.
                        currentPage++;

                        int[] screenSizes = BitmapUtils.getScreenSize(getActivity());

                        // The cover size segment comes from the screen width and the grid cell
                        // width. It is applied only to books inside tag groups; featureBooks keep
                        // their URLs.
                        String sizeSegment = BitmapUtils.getCoverSize(screenSizes[0], ImageSizes.COVER,  (int) getActivity().getResources().getDimension(R.dimen.bookstore_cover_grid_width));
                        if (giftBook.bookTagsResponses != null) {
                            for (GiftBookTagsResponse tag : giftBook.bookTagsResponses) {
                                for (GiftBookInfoResponse bookInfo : tag.bookInfos) {
                                    bookInfo.cover = CoverUrlResizer.resize(bookInfo.cover, sizeSegment);
                                }
                            }
                        }

                        ArrayList<GiftBookTagsResponse> bookTagsResponses = giftBook.bookTagsResponses;
                        // Rows are appended only when both the adapter list and the response list
                        // are non-null.
                        if (bookTagAdapter.tags != null && bookTagsResponses != null) {
                            bookTagAdapter.tags.addAll(bookTagsResponses);
                            bookTagAdapter.notifyDataSetChanged();
                        }
                        ArrayList<GiftBookInfoResponse> featureBooks = giftBook.featureBooks;
                        if (featureBookAdapter.books != null && featureBooks != null) {
                            featureBookAdapter.books.addAll(featureBooks);
                            featureBookAdapter.notifyDataSetChanged();
                        }
                        ((TextView) headerView.findViewById(R.id.header_title)).setVisibility(View.VISIBLE);
                        ((TextView) headerView.findViewById(R.id.header_title)).setText(LocalizedLabel.forKey("mostPopularBook").text());

                        imageUrl = giftBook.cover;
                        // The header background is loaded from the page's cover URL; a failed or
                        // cancelled load falls back to the bundled grid background.
                        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                headerView.setBackgroundResource(R.drawable.best_book_grid_background);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // View.setBackground exists only from API 16, so older devices use
                                // setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT < 16) {
                                    headerView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                                } else {
                                    headerView.setBackground(new BitmapDrawable(loadedImage));
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                headerView.setBackgroundResource(R.drawable.best_book_grid_background);
                            }
                        });

                        bookTagAdapter.notifyDataSetChanged();
                        featureBookAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Clears refreshPending so that a later successful load does not wipe rows
                    // again, and shows the server error persistently.
                    refreshPending = false;
                    CroutonHelper.showPersistentError(getActivity(), response.error.getMessage());
                }

                // Runs for both success and failure, so the refresh spinner always stops.
                hideRefreshing();
                break;
            case requestBuyBook:
                if (response.isSuccess()) {
                    buyResponse = (BookStoreRequestBuyResponse) response.responseObject;

                    // A missing body is reported as an error, and the method returns without
                    // queuing a payment.
                    if (buyResponse == null) {
                        showError(LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                        return;
                    }

                    String invoiceId = buyResponse.invoiceId;
                    WebserviceUtil webservice = this.webservice;

                    // Exactly one item is queued, and it replaces any previous queue;
                    // processNextTransaction then sends it.
                    ArrayList<PaymentItem> paymentItems = new ArrayList<>();
                    paymentItems.add(new FreebookPaymentItem(webservice, invoiceId));
                    pendingTransactions = paymentItems;

                    processNextTransaction();
                } else {
                    showError(response.error.message);
                }

                break;
            case getInfoPayment:
                try {
                    // isBuy is parsed as an integer, and "1" means the book is already owned, so
                    // polling stops. A non-numeric value throws and ends in the catch below as a
                    // failed transaction.
                    if (Integer.parseInt(selectedBook.isBuy) == 1) {
                        dismissProgress();
                        return;
                    }

                    if (response.isSuccess()) {
                        TransactionResponse responseObject = (TransactionResponse) response.responseObject;

                        if (!responseObject.isComplete) {
                            pollCount++;
                            // After the retry limit, the queued poll is cancelled and the head
                            // payment item is cancelled if there is one; otherwise only the
                            // failure message is shown. pollCount goes back to 0 for the next
                            // claim.
                            if (pollCount > MAX_RETRY_COUNT) {
                                if (pollRunnable != null && handler != null) {
                                    handler.removeCallbacks(pollRunnable);
                                }

                                if (Integer.parseInt(selectedBook.isBuy) != 1) {
                                    if (pendingTransactions.size() > 0) {
                                        PaymentItem currentItem = pendingTransactions.get(0);
                                        if (currentItem != null) {
                                            cancelTransaction(currentItem);
                                        } else {
                                            showTransactionFailure();
                                        }
                                    } else {
                                        showTransactionFailure();
                                    }
                                }

                                pollCount = 0;
                                return;
                            }

                            // Still under the limit, so another check is queued for POLL_PERIOD
                            // later.
                            schedulePoll();
                            return;
                        }
                        // Marking the book as bought makes schedulePoll and checkPaymentStatus
                        // stop early if a check is still queued.
                        selectedBook.isBuy = "1";
                        pollCount = 0;

                        Intent launchIntent = new Intent(getActivity(), MainTabActivity.class);
                        // Opens the library screen on the claimed book, with the returned user
                        // book id stored in SessionState first, and closes this activity.
                        launchIntent.setData(Uri.parse("mikiapp://library?id=" + selectedBook.id));
                        SessionState.lastTitle = responseObject.userBookId;
                        startActivity(launchIntent);
                        getActivity().finish();
                        dismissProgress();
                    } else {
                        showError(response.error.message);
                        dismissProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTransactionFailure();

                    pollCount = 0;
                    dismissProgress();
                }
        }
    }

    /**
     * EventBus delivers this on the main thread. hasRemain is true for a remain such as "2" and
     * false for empty or "0". Success with nothing remaining cancels the timed poll and checks
     * status at once. Failure cancels the head payment item or shows an error. Success that is
     * still in progress or has something remaining does nothing, so polling continues.
     */
    public void onEventMainThread(BookstoreEvent event) {
        PushNotificationResponse response = event.getResponse();
        boolean hasRemain = !TextUtils.isEmpty(response.remain) && !response.remain.equals("0");
        if (response.isSuccess && !response.inProgress && !hasRemain) {
            if (this.pollRunnable != null && this.handler != null) {
                this.handler.removeCallbacks(this.pollRunnable);
            }
            this.checkPaymentStatus();
            return;
        }
        if (!response.isSuccess) {
            if (pendingTransactions.size() > 0) {
                this.cancelTransaction(this.pendingTransactions.get(0));
            } else {
                this.showError(LocalizedLabel.forKey("commonMessage").lookup("unsuccessfullTransaction").text());
            }
        }
    }

    /**
     * Stops any queued poll, falls back to a generic message when the given one is null or empty,
     * and closes the wait dialog.
     */
    private void showError(String message) {
        if (pollRunnable != null && handler != null) {
            handler.removeCallbacks(pollRunnable);
        }

        if (TextUtils.isEmpty(message)) {
            message = LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text();
        }

        CroutonHelper.showError(getActivity(), message);
        dismissProgress();
    }

    @Override
    public final String getTitle() {
        return getMainTab().lookup("gift").text();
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
    public final int getLeftIconResId() {
        return R.drawable.ic_btn_back;
    }

    /**
     * Offline, it only stops the spinner. Otherwise it sets refreshPending and page 0, so that
     * loadNextPage requests page 1 and the response replaces all rows.
     */
    @Override
    public final void onRefresh() {
        if (!AppUtils.checkInternetConnection(getActivity())) {
            hideRefreshing();
            return;
        }
        refreshPending = true;
        currentPage = 0;
        loadNextPage();
    }


    @Override
    public final void onHeaderBackClick() {
        getActivity().finish();
    }

    @Override
    public final void initViews(View view) {
        // Assigns refreshLayout, which onCreateView then configures.
        this.refreshLayout = ((PullToRefreshLayout) view.findViewById(R.id.swipe_container));
        setupHeader(view);
    }

    /**
     * Only the idle and fling states change idleScroll; touch-scrolling leaves it as it was.
     */
    @Override
    public final void onStateChanged(int state) {

        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            idleScroll = true;
        } else if (state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            idleScroll = false;
        }
    }


    /**
     * selectedBook must be set first, because onUpdate, the status checks and the payment response
     * handling all read it.
     */
    public final void startPurchase(GiftBookInfoResponse data) {
        selectedBook = data;
        new AsyncTask(this).execute(new Void[0]);
    }

    /**
     * Clearing the field makes a second call do nothing and lets onReset create a fresh dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onUpdate() {
        // Sends the buy request for the chosen book; the answer is handled in the requestBuyBook
        // case of responseReceived.
        String remoteBookId = selectedBook.id;

        webservice.requestBuy(remoteBookId, BookStoreRequestBuyResponse.class, this);
    }

    /**
     * An empty queue means every item has succeeded, so status polling starts, but only when
     * pollCount is 0, which means no polling is already running. Otherwise the head item is sent
     * with this fragment as its listener.
     */
    private void processNextTransaction() {
        if (pendingTransactions.size() == 0) {
            if (pollCount == 0) {
                schedulePoll();
            }
            return;
        }

        PaymentItem item = pendingTransactions.get(0);
        item.setListener(this);
        item.send();
    }

    // Checks the payment status again after a delay while the book is not bought yet.
    private void schedulePoll() {
        // Does nothing once the retry limit has passed. Each call replaces pollRunnable, so only
        // the latest check can be cancelled with removeCallbacks.
        if (pollCount > MAX_RETRY_COUNT) return;

        if (Integer.parseInt(selectedBook.isBuy) != 1) {
            pollRunnable = new Runnable() {
                @Override
                public void run() {
                    checkPaymentStatus();
                }
            };
            handler.postDelayed(pollRunnable, POLL_PERIOD);
        }
    }

    /**
     * Returns early once the book is bought. Otherwise it asks for the status of the invoice from
     * buyResponse, so a successful buy request must come first.
     */
    final void checkPaymentStatus() {
        if (Integer.parseInt(selectedBook.isBuy) == 1) {
            dismissProgress();
            return;
        }

        webservice.getInfoPayment(buyResponse.invoiceId, TransactionResponse.class, this);
    }

    @Override
    public final void onFailure(PaymentItem item) {
        cancelTransaction(item);
    }

    /**
     * Detaches the listener, empties the whole queue, then closes the dialog and shows the failure
     * message, which also cancels any queued poll.
     */
    private void cancelTransaction(PaymentItem item) {
        item.clearListener();
        if (pendingTransactions.size() > 0) {
            pendingTransactions.remove(0);
        }
        pendingTransactions.clear();
        dismissProgress();
        showTransactionFailure();
    }

    /**
     * Used by every failure path; it cancels polling, shows a persistent error and closes the wait
     * dialog.
     */
    private void showTransactionFailure() {
        if (pollRunnable != null && handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
        CroutonHelper.showPersistentError(getActivity(), LocalizedLabel.forKey("commonMessage").lookup("unsuccessfullTransaction").text());
        dismissProgress();
    }

    /**
     * A pending item ends the flow quietly: the queue is emptied and the dialog closed, and no
     * poll is scheduled here.
     */
    @Override
    public final void onPending(PaymentItem item) {
        item.clearListener();
        if (pendingTransactions.size() > 0) {
            pendingTransactions.clear();
        }

        dismissProgress();
    }

    /**
     * Replaces any open dialog with a new processing wait dialog.
     */
    @Override
    public final void onReset() {
        dismissProgress();

        LocalizedLabel waitLabel = LocalizedLabel.forKey("dialog").lookup("waitMessage");

        progressDialog = DialogFactory.createWaitDialog(getActivity(), waitLabel.lookup("processing").text());
        progressDialog.show();
    }

    @Override
    public final void onRelease() {

    }

    /**
     * Removes the finished head item and moves on; with the single queued item the queue becomes
     * empty, and processNextTransaction starts status polling.
     */
    @Override
    public final void onSuccess(PaymentItem item) {
        item.clearListener();
        if (pendingTransactions.size() > 0) {
            pendingTransactions.remove(0);
        }

        processNextTransaction();
    }


}
