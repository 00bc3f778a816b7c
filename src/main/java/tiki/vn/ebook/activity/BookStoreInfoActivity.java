/*
 * Shows the store details of one book and lets the user sample it, download it, read it or buy it.
 * onCreate builds a list whose header holds a swipeable cover flow, quotes, friends and related
 * books, then calls loadBookInfo. responseReceived handles each web-service reply: the book-info
 * reply posts uiUpdateRunnable to bind the views and starts a chain of requests for reading
 * friends, then comments, then quotes. A purchase goes from the import button through requestBuy,
 * then pendingPayments are sent one at a time by proceedPurchase, then getInfoPayment is polled
 * every ten seconds or triggered by a BookstoreEvent, and a confirmed purchase starts a download.
 * DownloadManager callbacks drive the progress circle, and the flags downloading and interactive
 * block new book loads and cover swipes while a file is being fetched.
 */
package tiki.vn.ebook.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.it.sephiroth.hlistview.HListView;
import com.mikiapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import tiki.vn.ebook.util.activity.SlidingActivity;
import tiki.vn.ebook.webservice.BookstoreEvent;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.WebserviceUtil.WebserviceHandler;
import tiki.vn.ebook.webservice.response.BookQuotesResponse;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.BookStorePriceResponse;
import tiki.vn.ebook.webservice.response.BookStoreRequestBuyResponse;
import tiki.vn.ebook.webservice.response.BuyBookUsingWalletResponse;
import tiki.vn.ebook.webservice.response.CategoryItemResponse;
import tiki.vn.ebook.webservice.response.CommentAllResponse;
import tiki.vn.ebook.webservice.response.CommentResponse;
import tiki.vn.ebook.webservice.response.FacebookFriendListResponse;
import tiki.vn.ebook.webservice.response.FacebookFriendResponse;
import tiki.vn.ebook.webservice.response.FreebookResponse;
import tiki.vn.ebook.webservice.response.NextPageProvider;
import tiki.vn.ebook.webservice.response.PushNotificationResponse;
import tiki.vn.ebook.webservice.response.RelativeBooksResponse;
import tiki.vn.ebook.webservice.response.TagResponse;
import tiki.vn.ebook.webservice.response.TransactionResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.ebook.widget.CircleDisplay;
import tiki.vn.ebook.widget.CustomListView;
import tiki.vn.ebook.widget.ExpandableTitleView;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.BlurTask;
import unnamed.Book;
import unnamed.BookFile;
import unnamed.BookFileNames;
import unnamed.BookException;
import unnamed.BookLibrary;
import unnamed.Transaction;
import unnamed.OrderLineItem;
import unnamed.Analytics;
import unnamed.DefaultTracker;
import unnamed.CoverGridAdapter;
import unnamed.FriendListAdapter;
import unnamed.QuoteListAdapter2;
import unnamed.CommentListAdapter;
import unnamed.CategoryBookAdapter;
import unnamed.SessionState;
import unnamed.OrientationUtil;
import unnamed.AssetFile;
import unnamed.AppContext;
import unnamed.PaymentItem;
import unnamed.PaymentItemListener;
import unnamed.IabPaymentItem;
import unnamed.FreebookPaymentItem;
import unnamed.TelcoService;
import unnamed.Telco;
import unnamed.TelcoCatalog;
import unnamed.ServiceListResponse;
import unnamed.PaymentItemFactory;
import unnamed.NetworkUtils;
import unnamed.AsyncTask;
import unnamed.StateListener;
import unnamed.AppUtils;
import unnamed.CroutonHelper;
import unnamed.DialogFactory;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.StatusCodes;
import unnamed.StorageUtils;
import unnamed.StringHelper;
import unnamed.BitmapUtils;
import unnamed.ActivityNavigator;
import unnamed.ViewPropertyCompat;
import unnamed.ThankYouBookDialog;
import unnamed.ProcessLoadingDialog;
import unnamed.SmsPaymentConfirmDialog;
import unnamed.LocalizedLabel;

/**
 * Implements every listener interface itself, so this one instance receives button clicks, payment
 * item results, the StateListener steps of the tasks it starts, download progress, web-service
 * replies and paging requests from the related-books adapter.
 */
public class BookStoreInfoActivity extends SlidingActivity implements OnClickListener, PaymentItemListener, StateListener,
        DownloadListener, WebserviceHandler, NextPageProvider {

    /**
     * Book currently shown, null until the first getBookStoreInfo reply. Each later reply replaces
     * it, except a refresh, which only copies in the prices. The import, like and sample buttons
     * are wired only in bindDetailViews, which runs after this is set.
     */
    BookStoreInfoResponse book;

    /**
     * Single scrolling list for the whole screen: detailHeaderView is its header,
     * relatedFooterView is its footer and commentAdapter supplies the comment rows between them.
     */
    ListView detailListView;

    /**
     * Horizontal strips inside the header: related books and the friends who read this book.
     */
    private HListView bookGridView, friendListView;

    /**
     * Gets this activity as nextPageProvider, and haveNextPage and loadNextPage answer it from
     * page and relativeBooks.
     */
    CategoryBookAdapter relatedAdapter;

    private FriendListAdapter friendAdapter;

    /**
     * Wraps the download progress circle; onStart(String) shows it, and finishDownloadProgress or
     * onFailure hides it.
     */
    private LinearLayout navProgressLayout;

    /**
     * loadBookInfo hides this while a request runs and showDetailContent shows it again, swapping
     * it with loadingProgress.
     */
    LinearLayout infoLayout;

    private ExpandableTitleView commentTitleView;

    /**
     * Label of the import button. Its current text is also passed to the reader as the BookPrice
     * extra in createReaderIntent.
     */
    TextView importText;

    /**
     * Prefix of the screen name sent to the tracker in onResume, followed by the title from the
     * launching intent.
     */
    private final String titlePrefix = "Detail Of Book ";

    /**
     * Title and author lines of the fixed toolbar; showBookDetails fills them and the scroll
     * listener fades them in.
     */
    View headerTitleView, subHeaderTitleView;

    private View headerView;

    /**
     * Sits in the footer and is shown only when the comments section is expanded and more than two
     * comments exist.
     */
    private Button viewAllCommentsButton;

    /**
     * Callback manager for Facebook.
     */
    CallbackManager callbackManager;

    /**
     * Share dialog for Facebook.
     */
    ShareDialog shareDialog;

    /**
     * Last cover that loaded successfully; a later failed load leaves it unchanged.
     */
    Bitmap coverBitmap;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * True from a download's onStart until finishDownloadProgress or a reader launch. While it is
     * set, loadBookInfo and loadBookQuotes return early and the friend and comment requests are
     * skipped.
     */
    boolean downloading = false;

    /**
     * Set by reloadBookInfo so that the next getBookStoreInfo reply only refreshes prices and
     * button state instead of rebuilding the screen.
     */
    private boolean refreshing = false;

    /**
     * Replaced on every loadBookInfo after the old instance is cancelled; every later request for
     * the current book goes through this instance.
     */
    private WebserviceUtil webservice;

    private LocalizedLabel buttonLabels;

    /**
     * Inflated once in onCreate and attached to detailListView; most of the views for each book
     * are looked up inside these two.
     */
    View detailHeaderView, relatedFooterView;

    /**
     * refreshComments fills it with at most two entries from comments.
     */
    private CommentListAdapter commentAdapter;

    /**
     * reviewButton and importButton are assigned in bindDetailViews, so they are null until a book
     * has been bound; shareButton is assigned in onCreate.
     */
    View reviewButton, importButton, relativeView, shareButton;

    View chapterButton;

    private View likeButton;

    /**
     * Either flag pins the toolbar at half opacity in the scroll listener. loadingRelated also
     * blocks a second related-books request until the reply arrives.
     */
    boolean stickyHeader = false, loadingRelated = false;

    /**
     * Builds every view once and wires listeners that last for the whole activity. It then starts
     * loading the book whose id came in the intent; the views for that book are filled when the
     * reply arrives.
     */
    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);

        // Registered here and unregistered in onDestroy; payment push events reach
        // onEventMainThread through this bus.
        EventBus.getDefault().register(this);

        // Android requires window features to be requested before setContentView, so this line
        // must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        titleHidden = true;
        setContentView(R.layout.bookstore_info_activity);

        Analytics.init(this.getApplication());

        detailListView = (ListView) findViewById(R.id.bookDetailContainer);

        // Starts with an empty quotes object and comment list, so quotes and comments are non-null
        // before their replies arrive.
        quotes = new BookQuotesResponse();
        comments = new ArrayList<CommentResponse>();

        detailHeaderView = View.inflate(this, R.layout.book_detail_header_view, null);
        // The header lives inside a ListView, so it needs AbsListView layout params; it was
        // inflated with a null parent and has none of its own.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        detailHeaderView.setLayoutParams(params);

        coverPager = (FancyCoverFlow) detailHeaderView.findViewById(R.id.image_pager);

        quotesListView = (CustomListView) detailHeaderView.findViewById(R.id.quotesList);
        quoteAdapter = new QuoteListAdapter2(this, R.layout.quote_list_item);
        quoteAdapter.showSkipButton = false;
        quotesListView.setAdapter(quoteAdapter);
        // pos indexes quotes.quoteResponses directly. This matches because the adapter only holds
        // the first one or two entries of that same list.
        quotesListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {

                Intent intent = new Intent(BookStoreInfoActivity.this, FullQuoteViewActivity.class);
                intent.putExtra("quote_obj", quotes.quoteResponses.get(pos));
                intent.putExtra("book_store_title", quotes.title);
                intent.putExtra("book_store_author", quotes.author);
                intent.putExtra("book_store_bitmap", book.coverUrl);
                DefaultTracker.getInstance().trackCustomEvent("Book Quotes", "View full quote", quotes.quoteResponses.get(pos).highlightId,
                        1);
                startActivity(intent);
            }
        });

        noQuotesText = (TextView) detailHeaderView.findViewById(R.id.noQuotesTv);
        noQuotesText.setText(LocalizedLabel.forKey("bookInfo").lookup("noQuotes").text());

        loadingProgress = (ProgressBar) detailHeaderView.findViewById(R.id.loadingProgress);
        infoLayout = (LinearLayout) detailHeaderView.findViewById(R.id.infoLayout);

        blurCoverView = (ImageView) detailHeaderView.findViewById(R.id.blurCoverView);

        // Seeds the cover flow with the book from the intent, so a cover shows before the info
        // request returns; showRelatedBooks later replaces this single entry with the full list.
        category = new CategoryItemResponse(getIntent().getStringExtra("book_store_id"), getIntent().getStringExtra("book_store_title"),
                getIntent().getStringExtra("book_store_image_url"));

        coverAdapter = new CoverGridAdapter(this);
        if (coverAdapter.covers != null && category != null) {
            coverAdapter.covers.add(category);
            coverAdapter.notifyDataSetChanged();
        }

        coverPager.setAdapter(coverAdapter);

        // Blurs the cover from the intent right away; uiUpdateRunnable loads the server's coverUrl
        // again once the book arrives.
        loadCoverImage(category.coverUrl);

        // Swipes are settled when the finger lifts. Selection changes during a drag only set
        // pendingWipe, and at ACTION_UP the book under the final selection is loaded once, so
        // dragging past several covers does not load each of them.
        coverPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK drops the pointer-index bits, so multi-touch events
                // compare correctly.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isTouching = true;
                        // pause loading
                        ImageLoader.getInstance().pause();
                        break;
                    case MotionEvent.ACTION_UP:
                        // if new position
                        if (currentPosition != coverPager.getSelectedItemPosition() && pendingWipe) {
                            // resume loading
                            ImageLoader.getInstance().resume();
                            // update position
                            currentPosition = coverPager.getSelectedItemPosition();
                            // tracking event
                            DefaultTracker.getInstance().trackCustomEvent("Book Detail", "Wipe to next book",
                                    "Next book " + ((CategoryItemResponse) coverAdapter.getItem(coverPager.getSelectedItemPosition())).title, 1);
                            // load new item
                            loadBookInfo(((CategoryItemResponse) coverAdapter.getItem(coverPager.getSelectedItemPosition())).id);
                            // reset
                            pendingWipe = false;
                        }
                        isTouching = false;
                        break;
                }
                // Returns true, consuming the touch, while interactive is false. That lasts from a
                // download's onStart until its onReset or onFailure, so the cover flow cannot
                // change the book during a download.
                return interactive ? false : true;
            }
        });
        // Handles selection changes made without a finger down, such as a fling settling or the
        // setSelection in showRelatedBooks. That setSelection sets currentPosition first, so it
        // does not trigger a reload. isTouching starts true, so selections reported before the
        // first touch only set pendingWipe.
        coverPager.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                if (isTouching) {
                    pendingWipe = true;
                    return;
                }
                // Only a position different from currentPosition loads a book; selecting the same
                // cover again is ignored.
                if (pos != currentPosition) {
                    // resume loading
                    ImageLoader.getInstance().resume();
                    pendingWipe = false;
                    // update position
                    currentPosition = pos;
                    // tracking event
                    DefaultTracker.getInstance().trackCustomEvent("Book Detail", "Wipe to next book",
                            "Next book " + ((CategoryItemResponse) coverAdapter.getItem(pos)).title, 1);
                    // load new item
                    loadBookInfo(((CategoryItemResponse) coverAdapter.getItem(pos)).id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        relatedFooterView = View.inflate(this, R.layout.book_detail_related_row, null);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relatedFooterView.setLayoutParams(param);
        relatedFooterView.setFocusable(false);

        buttonLabels = LocalizedLabel.forKey("buttonLabels");

        progressCircle = (CircleDisplay) detailHeaderView.findViewById(R.id.circleDisplay);
        navProgressLayout = (LinearLayout) detailHeaderView.findViewById(R.id.navProgress);
        navProgressLayout.setVisibility(View.GONE);
        friendListView = (HListView) detailHeaderView.findViewById(R.id.friendGird);
        friendAdapter = new FriendListAdapter(this);
        friendAdapter.setNextPageProvider(this);
        friendListView.setAdapter(friendAdapter);

        // The header's nominal height is the screen width divided by 1.6; a 1080 px wide screen
        // gives 675 px.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        double height = width / 1.6;

        headerView = findViewById(R.id.headerView);
        final View headerBgView = headerView.findViewById(R.id.headerViewBg);
        headerTitleView = headerView.findViewById(R.id.headerTitleTv);
        subHeaderTitleView = headerView.findViewById(R.id.subHeaderTitleTv);

        commentAdapter = new CommentListAdapter();
        // Scroll distance over which the toolbar fades in: the header height minus the toolbar
        // height. With 675 px and a 150 px toolbar dimension, the fade spans 525 px.
        final int maxScroll = (int) height - (int) getResources().getDimension(R.dimen.action_popup_height);

        OnScrollListener onScrollListener = new OnScrollListener() {

            // The distance the header has scrolled off screen is -getTop, clamped to 0..maxScroll
            // and turned into a 0..1 fraction. With maxScroll 525, top -262 gives 262/525, about
            // 0.50, and top -600 clamps to 525, giving 1.0.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int top = detailHeaderView.getTop();
                int absTop = Math.min(Math.max(top * -1, 0), maxScroll);
                float scroll = (float) absTop / (float) maxScroll;
                // While the fraction is at most 0.5, and either related books are loading with the
                // header at the top or the header is sticky, the background and both texts are
                // pinned at half opacity.
                if (scroll <= 0.5 && (loadingRelated && firstVisibleItem == 0 || stickyHeader)) {
                    // keep the header half visible while related books load or while it is sticky
                    ViewPropertyCompat.setAlpha(headerBgView, 0.5f);
                    ViewPropertyCompat.setAlpha(headerTitleView, 0.5f);
                    ViewPropertyCompat.setAlpha(subHeaderTitleView, 0.5f);
                } else {
                    // calculate header bg alpha
                    ViewPropertyCompat.setAlpha(headerBgView, scroll);
                    // The background fades linearly, but the texts stay invisible up to 0.8 and
                    // then jump to the same alpha. At 0.9 all three are 0.9 opaque; at 0.7 the
                    // background is 0.7 and the texts are 0.
                    if (scroll > 0.8) {
                        // calculate alpha for header texts
                        ViewPropertyCompat.setAlpha(headerTitleView, scroll);
                        ViewPropertyCompat.setAlpha(subHeaderTitleView, scroll);
                    } else {
                        ViewPropertyCompat.setAlpha(headerTitleView, 0);
                        ViewPropertyCompat.setAlpha(subHeaderTitleView, 0);
                    }
                }
            }

            // Starting a touch scroll drops focus. Any change of scroll state hides the soft
            // keyboard if a view in the window still has focus.
            @Override
            public void onScrollStateChanged(AbsListView arg0, int state) {
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == state) {
                    View v = BookStoreInfoActivity.this.getCurrentFocus();
                    if (v != null)
                        v.clearFocus();
                }

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (BookStoreInfoActivity.this.getWindow().getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(BookStoreInfoActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        };
        // Universal Image Loader's wrapper pauses image loading while scrolling (true) but not
        // while flinging (false), and still forwards every event to onScrollListener.
        final OnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, false, onScrollListener);

        // Header and footer are added before setAdapter, the order that older Android versions
        // require for ListView headers and footers.
        detailListView.addHeaderView(detailHeaderView);
        detailListView.addFooterView(relatedFooterView);
        detailListView.setAdapter(commentAdapter);
        detailListView.setOnScrollListener(pauseOnScrollListener);
        detailListView.setFocusable(false);

        relativeView = (LinearLayout) detailHeaderView.findViewById(R.id.relativeView);
        bookGridView = (HListView) detailHeaderView.findViewById(R.id.bookGrid);

        shareButton = detailHeaderView.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(BookStoreInfoActivity.this);

        relatedAdapter = new CategoryBookAdapter(this);
        relatedAdapter.nextPageProvider = this;

        // The related adapter also acts as its own item click listener, so taps on a related cover
        // are handled inside the adapter.
        bookGridView.setAdapter(relatedAdapter);
        bookGridView.setOnItemClickListener(relatedAdapter);

        TextView relatedTitleTv = (TextView) findViewById(R.id.relatedTv);
        relatedTitleTv.setText(LocalizedLabel.forKey("Bookstore").lookup("related").text().toUpperCase());

        // hide the arrow until the book is loaded
        ImageView imageArrowDown = (ImageView) detailHeaderView.findViewById(R.id.imgArrowDown);
        imageArrowDown.setVisibility(View.GONE);
        findViewById(R.id.leftBtnImg).setBackgroundResource(R.drawable.ic_btn_back);

        // Sets up the download circle as a ring without text, whose value moves in steps of 1
        // between the 0 set by onStart(String) and the 100 set by finishDownloadProgress.
        progressCircle.setAnimDuration(100);
        progressCircle.setValueWidthPercent(25f);
        progressCircle.setDrawText(false);
        progressCircle.setFormatDigits(0);
        progressCircle.setColor(Color.WHITE);
        progressCircle.setTextBackgroundColor(getResources().getColor(R.color.base_color));
        progressCircle.setDimAlpha(80);
        progressCircle.setUnit("%");
        progressCircle.setStepSize(1);

        // The callback manager only learns of share results through onActivityResult below. Each
        // outcome hides the waiting dialog that the share click opened.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onCancel() {
                hideLoading();
            }

            @Override
            public void onError(FacebookException error) {
                CroutonHelper.showError(BookStoreInfoActivity.this, LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                hideLoading();
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                hideLoading();
            }
        });

        findViewById(R.id.leftBtn).setOnClickListener(BookStoreInfoActivity.this);

        // Loads the book from the intent; reloadBookInfo reuses the same intent id after a failed
        // purchase.
        loadBookInfo(this.getIntent().getStringExtra("book_store_id"));        
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int arg, int arg1, Intent data) {
        if (resultHandler == null || resultHandler.iabVerifier == null || !resultHandler.iabVerifier.handleActivityResult(arg, arg1, data))
            super.onActivityResult(arg, arg1, data);
        callbackManager.onActivityResult(arg, arg1, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the title from the launching intent, not the title of a book reached by swiping.
        DefaultTracker.getInstance().trackEvent("", titlePrefix + category.title);
        if (book != null) {
            quoteAdapter.clear();
            quoteAdapter.notifyDataSetChanged();
            viewAllQuotesButton.setVisibility(View.GONE);
            loadBookQuotes();
        }

        // A set SessionState.isNightMode triggers an import click as if the user had tapped, and
        // is then cleared so it fires once. importButton is only assigned after a book has been
        // bound.
        if (SessionState.isNightMode) {
            importButton.performClick();
            SessionState.isNightMode = false;
        }
        // A non-empty lastQuery is shown once, as a success when selectedIndex equals pageSize or
        // as an error when it equals currentPage, and is then cleared so it does not reappear.
        if (!SessionState.lastQuery.equals("")) {
            if (SessionState.selectedIndex == SessionState.pageSize)
                CroutonHelper.showSuccess(this, SessionState.lastQuery);
            else if (SessionState.selectedIndex == SessionState.currentPage)
                CroutonHelper.showError(this, SessionState.lastQuery);
            SessionState.lastQuery = "";
        }

        // Balances the pause in onPause and the pause on the cover flow's ACTION_DOWN.
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        OrientationUtil.restoreOrientation(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageLoader.getInstance().pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Crouton.cancelAllCroutons();
        EventBus.getDefault().unregister(this);
        // The quote adapter registered itself on the bus when onCreate built it.
        EventBus.getDefault().unregister(quoteAdapter);

        dismissWaitingDialog();

        DownloadManager.getInstance().cancelAll2();
        if (pendingTask != null)
            pendingTask.stop();

        if (resultHandler != null)
            resultHandler.cancel();

        // A null token removes every pending callback, including the scheduled checkPaymentStatus,
        // so no status check runs after destruction.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public final void onSuccess(final String url, final int mode) {
        runOnUiThread(new Runnable() {

            public void run() {
                new AsyncTask(new StateListener() {

                    public final void onUpdate() {
                        // Registers whatever path downloadPath holds at this moment, which is the
                        // path set by the click or download that started this transfer.
                        linkLocalBook(downloadPath);
                    }

                    public final void onRelease() {
                        // After a full download, the button becomes a read action and the sample
                        // button and its indicator disappear. The thank-you dialog shows only
                        // while thankYouPrefs reports it as not yet shown, and it is marked shown
                        // first.
                        if (mode == StatusCodes.MODE_ONE) {
                            finishDownloadProgress();
                            enableActions();
                            importText.setText(localize("readBook"));
                            ((ImageView) detailHeaderView.findViewById(R.id.imgArrowDown))
                                    .setImageResource(R.drawable.book_detail_read_icon);
                            detailHeaderView.findViewById(R.id.btnImportTvStrikeThrough).setVisibility(View.GONE);
                            if (!AppContext.thankYouPrefs().isShown()) {
                                AppContext.thankYouPrefs().setShown(true);
                                new ThankYouBookDialog(BookStoreInfoActivity.this).show();
                            }
                            reviewButton.setVisibility(View.GONE);
                            findViewById(R.id.button_indicator).setVisibility(View.GONE);
                        } else if (mode == StatusCodes.MODE_NONE) {
                            downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".smke";

                            finishDownloadProgress();
                            enableActions();

                            File file = new File(downloadPath);
                            if (file.exists() && file.isFile()) {
                                downloading = false;
                                Intent intent = createReaderIntent(file, StatusCodes.MODE_NONE);
                                startActivity(intent);
                            }
                        } else if (mode == StatusCodes.MODE_TWO) {
                            finishDownloadProgress();
                            enableActions();
                            importText.setText(localize("readBook"));
                            ((ImageView) detailHeaderView.findViewById(R.id.imgArrowDown))
                                    .setImageResource(R.drawable.book_detail_read_icon);
                            detailHeaderView.findViewById(R.id.btnImportTvStrikeThrough).setVisibility(View.GONE);
                            if (!AppContext.thankYouPrefs().isShown()) {
                                AppContext.thankYouPrefs().setShown(true);
                                new ThankYouBookDialog(BookStoreInfoActivity.this).show();
                            }
                            reviewButton.setVisibility(View.GONE);
                            findViewById(R.id.button_indicator).setVisibility(View.GONE);
                        }
                    }

                    // Re-enables cover swipes, then turns a downloaded comic archive into a
                    // folder. For downloadPath /d/42.md, outPath is /d/42: the archive is
                    // extracted there, the archive is deleted, and the folder is renamed to
                    // /d/42.md, the directory that the comic branch of onClick opens.
                    public final void onReset() {
                        interactive = true;
                        if (book.type == Book.COMIC) {
                            // unpack the comic archive into a folder that takes the archive's name
                            String outPath = downloadPath.substring(0, downloadPath.length() - 3);
                            File f = new File(downloadPath);
                            File out = new File(outPath);
                            // An existing folder at outPath stops the method here and leaves the
                            // archive in place; a plain file at outPath is deleted first.
                            if (out.exists()) {
                                if (out.isDirectory()) {
                                    return;
                                } else {
                                    out.delete();
                                }
                            }
                            if (f.exists() && f.isFile()) {
                                StorageUtils.writeArchive(outPath, downloadPath, "");
                                f.delete();
                                // The folder is renamed only once the archive file is really gone,
                                // because the folder takes over that exact path.
                                if (!f.exists()) {
                                    out.renameTo(f);
                                }
                            }
                        }
                    }
                }).execute();
            }
        });
    }

    @Override
    public final void onStart(String url) {
        interactive = false;
        importButton.setEnabled(false);
        importButton.setSelected(true);
        importButton.setPressed(true);
        reviewButton.setEnabled(false);
        reviewButton.setSelected(true);
        reviewButton.setPressed(true);
        downloading = true;
        progressCircle.setVisibility(View.VISIBLE);
        progressCircle.setValue(0);
        navProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFailure(String arg0, int mode) {
        interactive = true;
        if (mode == StatusCodes.MODE_ONE) {
            importText.setText(localize("download"));
            detailHeaderView.findViewById(R.id.btnImportTvStrikeThrough).setVisibility(View.GONE);
            navProgressLayout.setVisibility(View.GONE);
            downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".mke";
            File f = new File(downloadPath);
            if (f.exists()) {
                f.delete();
            }
            enableActions();
            showErrorMessage(LocalizedLabel.forKey("bookDownloader").lookup("tickerError").text());
        } else if (mode == StatusCodes.MODE_TWO) {
            importText.setText(localize("download"));
            detailHeaderView.findViewById(R.id.btnImportTvStrikeThrough).setVisibility(View.GONE);
            navProgressLayout.setVisibility(View.GONE);
            downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".md";
            File f = new File(downloadPath);
            if (f.exists()) {
                f.delete();
            }
            enableActions();
            showErrorMessage(LocalizedLabel.forKey("bookDownloader").lookup("tickerError").text());
        }
    }

    @Override
    public final void onProgress(String arg0, float arg1) {
        progressCircle.setValue(arg1);
    }

    @Override
    public boolean haveNextPage() {
        return (relativeBooks == null || loadingRelated) ? false : (page < relativeBooks.totalPage);
    }

    @Override
    public void loadNextPage() {
        if (!loadingRelated && (relativeBooks == null || haveNextPage())) {
            loadingRelated = true;

            webservice.getRelativeBooks(book.id, page + 1, RelativeBooksResponse.class, this);
        }
    }

    @Override
    public final void onPending(PaymentItem item) {
        item.clearListener();

        if(pendingPayments.size() > 0)
            pendingPayments.clear();

        hideLoading();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View arg0) {
        Crouton.clearCroutonsForActivity(this);
        switch (arg0.getId()) {
            case R.id.btnReview:
                // The connection check runs before the local sample file is looked for, so even a
                // sample that is already downloaded needs a connection.
                if (!AppUtils.checkInternetConnection(BookStoreInfoActivity.this)) return;
                DefaultTracker.getInstance().trackCustomEvent("Book Detail", "Read sample", book.title, 1);

                downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".smke";
                File reviewFile = new File(downloadPath);

                // With no local sample, any running download is cancelled, this activity listens
                // for the sample URL, and the file is fetched in MODE_NONE, whose onSuccess opens
                // the reader.
                if (!reviewFile.exists()) {
                    downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".smke";
                    // sample download url
                    String url1 = StringHelper.buildSampleUrl(book.id);

                    // start download again
                    DownloadManager.getInstance().cancelAll2();
                    DownloadManager.getInstance().addListener(url1, BookStoreInfoActivity.this);
                    DownloadManager.getInstance().downloadFile(url1, downloadPath, StatusCodes.MODE_NONE);
                } else if (reviewFile.isFile()) {
                    downloading = false;

                    Intent intent = createReaderIntent(reviewFile, StatusCodes.MODE_NONE);
                    startActivity(intent);
                }

                break;
            // download book
            case R.id.btnImport: {
                if (book.type == Book.EBOOK)
                    downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".mke";
                else if (book.type == Book.COMIC)
                    downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".md";
                // Chapter books always need a connection; ebooks and comics need one only when
                // their local file is missing.
                if ((book.type == Book.CHAPTERS || !new File(downloadPath).exists())
                        && !AppUtils.checkInternetConnection(BookStoreInfoActivity.this))
                    return;

                if(book.type == Book.EBOOK || book.type == Book.CHAPTERS){
                    if (book.isBought()) {
                        if (book.type == Book.EBOOK) {
                            downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".mke";
                            File ebookFile = new File(downloadPath);

                            if (!ebookFile.exists()) {
                                downloadMke();
                            } else if (ebookFile.isFile()) {
                                downloading = false;
                                Intent intent = createReaderIntent(ebookFile, StatusCodes.MODE_ONE);
                                startActivity(intent);
                            }
                        } else if (book.type == Book.CHAPTERS){
                            openChapters();
                        }
                    } else {
                        // Whether the book is free is read from the second price entry, while the
                        // label and the amounts elsewhere come from the first.
                        if(book.prices.get(1).isFree()){
                            DefaultTracker.getInstance().trackCustomEvent("Transaction", "Buy book", book.isPresent == 1 ? "Get present" : "Free", 1);
                            startSmsPurchase();
                        }else{
                            // Choice of payment route: a book listing the wallet service key buys
                            // through requestWalletPurchase. Otherwise, the SMS route runs when
                            // NetworkUtils.isSimReady is false and AppUtils.isVietnamTimezone
                            // holds, and any other case opens the top-up chooser.
                            if(Arrays.asList(book.paymentServices).contains("Miki_Wallet")){
                                DefaultTracker.getInstance().trackCustomEvent("Transaction", "Buy book", "BookApp coins", 1);
                                requestWalletPurchase();
                            }else if(!NetworkUtils.isSimReady() && AppUtils.isVietnamTimezone()){
                                // SMS Top up
                                DefaultTracker.getInstance().trackCustomEvent("Transaction", "Buy book", "SMS", 1);
                                startSmsPurchase();  
                            }else{
                                startActivity(new Intent(this, TopUpChooserDialogActivity.class));
                            }
                        }
                    }
                }else if(book.type == Book.COMIC){
                        if(book.isBought()){

                            downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".md";
                            File comicFile = new File(downloadPath);

                            // A missing path downloads the archive, and an existing directory,
                            // produced by the unpacking in the download's onReset, opens the comic
                            // reader. A plain file at that path does nothing.
                            if(!comicFile.exists()){
                                downloadMd();
                            }else if(comicFile.isDirectory()){
                                downloading = false;
                                Intent i = new Intent(this, ComicReaderActivity.class);
                                i.putExtra("folder_path", downloadPath);
                                i.putExtra("comic_name", book.title);
                                i.setAction(android.content.Intent.ACTION_VIEW).setData(Uri.fromFile(comicFile));
                                startActivity(i);
                            }
                        } else {
                            if (book.prices.get(1).isFree()){
                                DefaultTracker.getInstance().trackCustomEvent("Transaction", "Buy book", book.isPresent == 1 ? "Get present" : "Free", 1);
                                startSmsPurchase();
                            }else{
                                if(Arrays.asList(book.paymentServices).contains("Miki_Wallet")){
                                    DefaultTracker.getInstance().trackCustomEvent("Transaction", "Buy book", "BookApp coins", 1);
                                    requestWalletPurchase();
                                } else if ((!NetworkUtils.isSimReady()) && (AppUtils.isVietnamTimezone())){
                                    // SMS Top up
                                    DefaultTracker.getInstance().trackCustomEvent("Transaction", "Buy book", "SMS", 1);
                                    startSmsPurchase();
                                } else {
                                    startActivity(new Intent(this, TopUpChooserDialogActivity.class));
                                }
                            }
                    }
                }
            }
                break;
            case R.id.btnChapter:
                if (!AppUtils.checkInternetConnection(BookStoreInfoActivity.this)) return;
                openChapters();
                break;
            case R.id.btnShare:
                // The waiting dialog shown here is dismissed by the share callback registered in
                // onCreate, or right away when the share dialog cannot be shown. A fixed site
                // address is used when the book has no landing page.
                showWaitingDialog();
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    String landingPage = book.landingPage == null ? "https://bookapp.example" : book.landingPage;
                    ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(landingPage)).build();
                    DefaultTracker.getInstance().trackCustomEvent("Social", "Share book landing page", book.title, 1);
                    ShareDialog.show(BookStoreInfoActivity.this, content);
                } else {
                    CroutonHelper.showError(this, LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                    hideLoading();
                }

                break;
            case R.id.leftBtn:
                onBackPressed();
                break;
            // like book
            case R.id.btnLike:
                ImageView imgLike = (ImageView) detailHeaderView.findViewById(R.id.imgLike);
                // 1 - value flips the flag (1 becomes 0, 0 becomes 1). The icon changes before the
                // new state is sent to the server.
                book.isFavourite = 1 - book.isFavourite;
                imgLike.setImageResource(book.isFavourite == 1 ? R.drawable.ic_quote_heart_active : R.drawable.ic_heart_white);
                DefaultTracker.getInstance().trackCustomEvent("User Favourites", book.isFavourite == 1 ? "Choose favorite book" : "Remove favorite book",book.title, 1);
                webservice.likeABook(book.id, book.isFavourite, WebserviceResponse.class, this);
                break;
            case R.id.tikiCommentExpandableView:
                // Passes the current expanded flag as collapsing, so a section that is expanded is
                // treated as being collapsed by this tap.
                refreshComments(commentTitleView.expanded);
                break;
            case R.id.viewAllBtn:
                if (AppUtils.checkInternetConnection(BookStoreInfoActivity.this)) {
                    DefaultTracker.getInstance().trackCustomEvent("Book Detail", "View all comments", book.title, 1);
                    Intent intent = new Intent(this, AllCommentActivity.class);
                    intent.putExtra("book_store_id", book.isbn);
                    intent.putExtra("book_store_title", book.title);
                    ActivityNavigator.navigate(this, intent);
                }

                break;
            //******************************* QUOTES **************************************//
            case R.id.viewAllQuotesBtn:
                if (AppUtils.checkInternetConnection(BookStoreInfoActivity.this)) {
                    DefaultTracker.getInstance().trackCustomEvent("Book Detail", "View all quotes", book.title, 1);
                    Intent intent = new Intent(this, AllQuotesActivity.class);
                    intent.putExtra("book_store_bitmap", book.coverUrl);
                    intent.putExtra("book_store_title", book.title);
                    intent.putExtra("book_store_author", book.getAuthors());
                    intent.putExtra("book_store_id", book.id);
                    ActivityNavigator.navigate(this, intent);

                }
                break;
            case R.id.quotesExpandableView:
                // Uses the same rule as the comments section. Expanding shows either the no-quotes
                // text or the list, plus the view-all button when more than two quotes exist, and
                // does nothing while quotes have not arrived.
                if (quotesTitleView.expanded) {
                    quotesListView.setVisibility(View.GONE);
                    viewAllQuotesButton.setVisibility(View.GONE);
                    noQuotesText.setVisibility(View.GONE);
                } else {
                    if (quotes == null || quotes.quoteResponses == null) return;
                    DefaultTracker.getInstance().trackCustomEvent("Book Detail", "Expand quotes section", book.title, 1);
                    if (quotes.quoteResponses.size() == 0) {
                        noQuotesText.setVisibility(View.VISIBLE);
                        return;
                    } else{
                        quotesListView.setVisibility(View.VISIBLE);
                    }

                    if (quotes.quoteResponses.size() > 2) viewAllQuotesButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Runs a task with this activity as its StateListener, so this activity's onReset, onUpdate
     * and onRelease serve as the task's callbacks.
     */
    private void startSmsPurchase() {
        AsyncTask telcoTask = new AsyncTask(BookStoreInfoActivity.this);
        telcoTask.execute();
    }

    /**
     * Calls requestBuy directly without choosing SMS suppliers, so paymentSuppliers keeps what it
     * held. When it is empty and the sale price is positive, the requestBuyBook reply takes the
     * wallet branch.
     */
    private void requestWalletPurchase() {
        showWaitingDialog();
        String bookId = getIntent().getStringExtra("book_store_id");
        webservice.requestBuy(book.id, BookStoreRequestBuyResponse.class, BookStoreInfoActivity.this);
    }

    /**
     * Loads the payment services that fit the SIM operator and the book, then requests the purchase.
     */
    @Override
    public final void onUpdate() {
        // The supplier list is read from a JSON asset; on an IOException, serviceList keeps the
        // empty instance created above.
        AssetFile supplierFile = AssetFile.fromPath("resources/payment_supplier.json");
        Gson gson = new Gson();
        ServiceListResponse serviceList = new ServiceListResponse();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(supplierFile.openStream()));
            try {
                serviceList = gson.fromJson(reader, ServiceListResponse.class);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<TelcoService> services = serviceList.services;
        ArrayList<TelcoService> operatorServices = new ArrayList<TelcoService>();
        String operatorCode = NetworkUtils.getCarrierName();
        // Keeps each service whose telco list contains the current carrier name; a service listing
        // that name twice is added twice.
        for (TelcoService service : services) {
            for (Telco telco : service.telcos) {
                if (telco.telco.equals(operatorCode)) {
                    operatorServices.add(service);
                }
            }
        }
        // Empties the parsed list after filtering; operatorServices keeps the chosen entries.
        services.clear();
        // With no service for this carrier, the pending payments are dropped and paymentSuppliers
        // keeps whatever it held before.
        if (operatorServices.size() == 0) {
            pendingPayments.clear();
        } else {
            // keep only the services this book can be paid with
            ArrayList<String> bookServices = new ArrayList<String>();
            Collections.addAll(bookServices, book.paymentServices);
            ArrayList<TelcoService> unsupported = new ArrayList<TelcoService>();
            // For example, carrier services A, B and C with book services [B, C, D] leave B and C
            // for TelcoCatalog.fromServices.
            for (int i = 0; i < operatorServices.size(); i++) {
                TelcoService service = operatorServices.get(i);
                if (!bookServices.contains(service.serviceKey)) {
                    unsupported.add(service);
                }
            }
            operatorServices.removeAll(unsupported);
            paymentSuppliers = TelcoCatalog.fromServices(operatorServices, operatorCode);
        }
        // A book with a positive sale price and no usable supplier stops here with a fixed message
        // shown on the UI thread; a free book still goes on to requestBuy.
        if (!paymentSuppliers.hasEntries() && Integer.valueOf(book.prices.get(0).salePrice) > 0) {
            runOnUiThread(new Runnable() {

                public void run() {
                    showErrorMessage("App BookApp đang được nâng cấp, BookShop phiền bạn mua eBook trên bookshop.example phiên bản Desktop");
                }
            });
            return;
        }
        webservice.requestBuy(book.id, BookStoreRequestBuyResponse.class, this);
    }

    /**
     * Sends the next pending payment, or checks the payment status when none is left.
     */
    final void proceedPurchase() {
        // Runs once per payment item: onSuccess(PaymentItem) removes the head item and calls back
        // here. With three items, the sends happen in order and the fourth call checks status. The
        // ten-second poll starts only while pollCount is still 0, that is, before any status reply
        // has come back incomplete.
        if (pendingPayments.size() == 0) {
            checkPaymentStatus();
            // schedule checking order status only if there weren't
            // any further checking events running
            if (pollCount == 0)
                schedulePaymentPoll();
        } else {
            // Only the head item is sent. This activity stays its listener until onSuccess,
            // onFailure or onPending clears it.
            PaymentItem test = pendingPayments.get(0);
            test.setListener(this);
            test.send();
        }
    }

    /**
     * Ebook download in MODE_ONE to <download dir>/<id>.mke. Any running download is cancelled
     * before this one is registered.
     */
    private void downloadMke() {
        // prepare
        downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".mke";
        String url = StringHelper.buildDownloadUrl(book.id);
        // start download
        DownloadManager.getInstance().cancelAll2();
        DownloadManager.getInstance().addListener(url, this);
        DownloadManager.getInstance().downloadFile(url, downloadPath, StatusCodes.MODE_ONE);
    }

    /**
     * Comic archive download in MODE_TWO to <id>.md. The success task's onReset unpacks the
     * archive into a folder at that same path.
     */
    private void downloadMd() {
        // prepare
        downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".md";
        File f = new File(downloadPath);
        String urlAbstract = StringHelper.buildDownloadUrl(book.id);

        // start download
        DownloadManager.getInstance().cancelAll2();
        DownloadManager.getInstance().addListener(urlAbstract, this);
        DownloadManager.getInstance().downloadFile(urlAbstract, downloadPath, StatusCodes.MODE_TWO);
    }

    /**
     * Undoes the disabled, selected and pressed state that onStart(String) put on both buttons.
     */
    final void enableActions() {
        importButton.setEnabled(true);
        importButton.setSelected(false);
        importButton.setPressed(false);
        reviewButton.setEnabled(true);
        reviewButton.setSelected(false);
        reviewButton.setPressed(false);
    }

    /**
     * Get book quotes.
     */
    private void loadBookQuotes() {
        // Skipped while downloading; otherwise requests quotes for the current book with 0 as the
        // first argument.
        if (downloading) return;
        webservice.getBookQuotes(0, book.id, BookQuotesResponse.class, this);
    }

    /**
     * Get book info
     * 
     * @param bookId
     */
    private void loadBookInfo(String bookId) {
        // The old client is cancelled before the downloading check. A swipe during a download
        // therefore drops any request in flight but starts no new one.
        if (webservice != null)
            webservice.cancel();
        webservice = new WebserviceUtil(this);

        if (downloading) return;
        // page restarts at 0, so the info reply counts as related page 1 and later
        // getRelativeBooks pages follow on from it.
        page = 0;
        friendAdapter.clear();
        webservice.getBookStoreInfo(bookId, BookStoreInfoResponse.class, this);

        // Switches the header to its loading look; showDetailContent reverses these views once the
        // reply is bound.
        infoLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        relatedFooterView.setVisibility(View.GONE);
        commentAdapter.clear();
    }

    /**
     * Create reader intent.
     * 
     * @param file
     * @param mode
     * @return
     */
    private Intent createReaderIntent(File file, int mode) {
        // Callers pass MODE_NONE for the sample file and MODE_ONE for the bought ebook. BookPrice
        // carries the current import label, and book_id the server id that a completed purchase
        // sets.
        Intent launcher = new Intent(this.getApplicationContext(), ReaderActivity.class);

        launcher.putExtra("OpenMode", mode);
        launcher.putExtra("BookPrice", importText.getText().toString());
        launcher.putExtra("book_id", book.serverId);

        if (file != null)
            launcher.setAction(android.content.Intent.ACTION_VIEW).setData(Uri.fromFile(file));

        // CLEAR_TOP clears any activities above an existing reader in the task, and NEW_TASK is
        // set because the intent was built on the application context.
        return launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Get localized text.
     * 
     * @param key
     * @return
     */
    private String localize(String key) {
        return buttonLabels.lookup(key).text();
    }

    /**
     * Chapter books are read through the chapter dialog, both from the chapter button and when a
     * bought chapter book is imported.
     */
    private void openChapters() {
    	Intent intent = new Intent(this, ChapterDialogActivity.class);
    	intent.putExtra("book_id", book.id);
    	intent.putExtra("book_name", book.title);
    	startActivity(intent);
    }

    /**
     * collapsing=true empties the list and hides its extras. When expanding, the no-comment text
     * shows if the book has no ISBN or no comments were loaded. If the adapter already has rows,
     * nothing is appended again, so repeated expands cannot duplicate them. Otherwise at most two
     * comments are appended: five comments show two plus view-all, two show both, and one shows
     * one.
     */
    private void refreshComments(final boolean collapsing) {
        TextView noCommentText = (TextView) relatedFooterView.findViewById(R.id.noCommentTv);

        if (collapsing) {
            commentAdapter.clear();
            commentAdapter.notifyDataSetChanged();
            noCommentText.setVisibility(View.GONE);
            viewAllCommentsButton.setVisibility(View.GONE);
        } else {
            DefaultTracker.getInstance().trackCustomEvent("Book Detail", "Expand comments section", book.title, 1);

            if (book.isbn == null || commentAdapter.getCount() != 0 || comments == null || comments.size() == 0) {
                if(commentAdapter.getCount() == 0){
                    noCommentText.setVisibility(View.VISIBLE);
                    noCommentText.setText(LocalizedLabel.forKey("bookInfo").lookup("noComment").text());
                }
            } else {
                if (comments.size() > 2) {
                    commentAdapter.appendComments(comments.subList(0, 2));
                    viewAllCommentsButton.setVisibility(View.VISIBLE);
                } else if(comments.size() == 2) {
                    commentAdapter.appendComments(comments.subList(0, 2));
                } else {
                    commentAdapter.appendComments(comments.subList(0, 1));
                }

                noCommentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hide the waiting screen.
     */
    final void hideLoading() {
        // Hides both the inline progress bar and the waiting dialog; every end of a purchase or
        // share attempt comes through here.
        findViewById(R.id.waitingProgressBar).setVisibility(View.GONE);
        dismissWaitingDialog();
    }

    private void dismissWaitingDialog() {
        // Nulling the reference makes repeated calls harmless and lets showWaitingDialog install a
        // fresh dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Finish single download progress success.
     */
    final void finishDownloadProgress() {
        // Clears downloading, so book loads and quote requests work again. It does not re-enable
        // the buttons; callers do that with enableActions.
        downloading = false;
        progressCircle.setValue(100);
        navProgressLayout.setVisibility(View.GONE);
        View waitingProgressBar = findViewById(R.id.waitingProgressBar);
        waitingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Handle payment failures.
     * 
     * @param item
     */
    private void handlePaymentFailure(PaymentItem item) {
        // Abandons the whole purchase by dropping every remaining item, not just the one that
        // failed. Analytics still records the order with no invoice id; the discount is original
        // minus sale, so 50000 and 40000 give "10000". reloadBookInfo then refreshes prices and
        // shows the unsuccessful-transaction crouton.
        item.clearListener();
        if(pendingPayments.size() > 0)
            pendingPayments.remove(0);
       pendingPayments.clear();

        Transaction transaction = new Transaction(null);
        BookStorePriceResponse priceResponse = book.prices.get(0);
        transaction.subtotal = priceResponse.originalPrice;
        transaction.revenue = priceResponse.salePrice;
        transaction.discount = (Integer.valueOf(priceResponse.originalPrice) - Integer.valueOf(priceResponse.salePrice)) + "";
        transaction.addItem(new OrderLineItem(book.id, book.getBookTitleIncludingPublishers(), "", book.prices.get(0).originalPrice, "1"));
        Analytics.trackPurchase(transaction);
        hideLoading();
        reloadBookInfo();
    }

    /**
     * Check the status of transaction and update the UI accordingly.
     */
    final void checkPaymentStatus() {
        // A book already marked bought only restores the download label. Otherwise the invoice
        // from the last requestBuyBook reply is queried, and the reply is handled in the
        // getInfoPayment case.
        if (book.isBuy == 1) {

            importText.setText(localize("download"));
            detailHeaderView.findViewById(R.id.btnImportTvStrikeThrough).setVisibility(View.GONE);
            hideLoading();
        } else {
            webservice.getInfoPayment(buyResponse.invoiceId, TransactionResponse.class, this);
        }
    }

    /**
     * Schedules another payment status check in ten seconds, unless more than two checks failed or the book is bought.
     */
    private void schedulePaymentPoll() {

        if (pollCount > 2)
            return;

        if (book.isBuy != 1) {
            timeoutRunnable = new Runnable() {

                public void run() {
                    checkPaymentStatus();
                }
            };
            // Each scheduled check runs once. An incomplete reply schedules the next one from the
            // getInfoPayment case, so checks run every ten seconds until pollCount passes 2.
            // timeoutRunnable is kept so that showErrorMessage, reloadBookInfo and a success push
            // can cancel it.
            handler.postDelayed(timeoutRunnable, 10 * 1000);
        }
    }

    /**
     * Bind views.
     */
    final void bindDetailViews() {
        // Runs for every bound book and for every price refresh, so listeners are reassigned and
        // both sections return to collapsed each time.
        commentTitleView = (ExpandableTitleView) detailHeaderView.findViewById(R.id.tikiCommentExpandableView);
        commentTitleView.setOnClickListener(this);
        commentTitleView.setTitleText(LocalizedLabel.forKey("buttonLabels").lookup("review").text().toUpperCase());

        quotesTitleView = (ExpandableTitleView) detailHeaderView.findViewById(R.id.quotesExpandableView);
        quotesTitleView.setOnClickListener(this);
        quotesTitleView.setTitleText(LocalizedLabel.forKey("buttonLabels").lookup("quotes").text().toUpperCase());

        importButton = detailHeaderView.findViewById(R.id.btnImport);
        importButton.setOnClickListener(this);

        likeButton = detailHeaderView.findViewById(R.id.btnLike);
        likeButton.setOnClickListener(this);

        reviewButton = detailHeaderView.findViewById(R.id.btnReview);
        reviewButton.setOnClickListener(this);

        chapterButton = detailHeaderView.findViewById(R.id.btnChapter);
        chapterButton.setOnClickListener(this);

        importText = (TextView) detailHeaderView.findViewById(R.id.btnImportTv);

        viewAllCommentsButton = (Button) relatedFooterView.findViewById(R.id.viewAllBtn);
        viewAllCommentsButton.setOnClickListener(this);
        viewAllCommentsButton.setText(LocalizedLabel.forKey("buttonLabels").lookup("showAll").text());

        viewAllQuotesButton = (Button) detailHeaderView.findViewById(R.id.viewAllQuotesBtn);
        viewAllQuotesButton.setOnClickListener(this);
        viewAllQuotesButton.setText(LocalizedLabel.forKey("buttonLabels").lookup("showAll").text());

        quotesTitleView.setVisibility(View.VISIBLE);
        quotesTitleView.setExpanded(false);
        quotesListView.setVisibility(View.GONE);

        commentTitleView.setVisibility(View.VISIBLE);
        commentTitleView.setExpanded(false);

        // Collapsing the comments removes any rows left from the previously shown book.
        refreshComments(true);
        shareButton.setVisibility(View.VISIBLE);


        ImageView imageArrowDown = (ImageView) detailHeaderView.findViewById(R.id.imgArrowDown);
        imageArrowDown.setVisibility(View.VISIBLE);

        ImageView imageLike = (ImageView) detailHeaderView.findViewById(R.id.imgLike);
        imageLike.setImageResource(book.isFavourite == 1 ? R.drawable.ic_quote_heart_active : R.drawable.ic_heart_white);

        TextView importTvStrikeThrough = (TextView) detailHeaderView.findViewById(R.id.btnImportTvStrikeThrough);
        importTvStrikeThrough.setVisibility(View.GONE);

        if (book != null) {
            // the book is already bought
            if (book.isBought()) {

                // A bought ebook or comic shows read or download depending on whether its local
                // file exists; a bought chapter book skips the file check and shows the read
                // state.
                if(book.type == Book.EBOOK) {
                    downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".mke";
                } else if(book.type == Book.COMIC)  {
                    downloadPath = BookFileNames.getDownloadDir() + File.separator + book.id + ".md";
                } else if(book.type == Book.CHAPTERS) {
                    showReadState();
                    return;
                }
                
                if(new File(downloadPath).exists()){
                    importText.setText(localize("readBook"));
                    imageArrowDown.setImageResource(R.drawable.book_detail_read_icon);
                } else {
                    imageArrowDown.setImageResource(R.drawable.book_detail_download);
                    importText.setText(localize("download"));
                }


                return;
            }

            // With no price entries, the button keeps the label set above.
            if (book.prices.size() <= 0)
                return;

            boolean isSimReady = NetworkUtils.isSimReady();

            BookStorePriceResponse priceResponse = book.prices.get(0);
            // Builds the label from the first price's original amount. "0" becomes the free label.
            // A book listing the wallet key, or any case outside the SMS route, gets the coin
            // suffix. The SMS route (SIM not ready, isVietnamTimezone true) gets the SMS suffix,
            // the same branches as the import click.
            String priceButtonTxt = StringHelper.formatGermanInt(Integer.valueOf(book.prices.get(0).originalPrice));
            if (priceButtonTxt.equals("0"))
                priceButtonTxt = "Miễn phí";
            else if (Arrays.asList(book.paymentServices).contains("Miki_Wallet"))
                priceButtonTxt += " Xu";
            else if (!isSimReady && (AppUtils.isVietnamTimezone()))
                priceButtonTxt += "đ SMS";
            else
                priceButtonTxt += " Xu";

            importText.setText(makeEqualMargin(priceButtonTxt));
            imageArrowDown.setImageResource(R.drawable.book_detail_buy_icon);

            // check if price is discounted
            if (!priceResponse.discountAvailable())
                return;

            // With a discount, a present gets the gift label, colours, background and icon, and
            // any other book gets the free label. Both then show the original price struck through
            // beside it.
            if(book.isPresent == 1){
                priceButtonTxt = "Nhận quà";
                XmlResourceParser parser = getResources().getXml(R.drawable.gift_button_text_color);
                ColorStateList colors;

                try {
                    colors = ColorStateList.createFromXml(getResources(), parser);
                    importText.setTextColor(colors);
                    importTvStrikeThrough.setTextColor(colors);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    importButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_book_get_btn));
                } else {
                    importButton.setBackground(getResources().getDrawable(R.drawable.gift_book_get_btn));
                }


                imageArrowDown.setImageResource(R.drawable.book_detail_gift_icon);
            }else{
                priceButtonTxt = "Miễn phí";
            }

            importText.setText(makeEqualMargin(priceButtonTxt));
            importTvStrikeThrough.setVisibility(View.VISIBLE);
            importTvStrikeThrough.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            importTvStrikeThrough.setText(priceResponse.originalPrice + "đ");

        }
    }

    /**
     * Pads the label with four spaces on each side, so "ab" becomes "    ab    ".
     */
    private String makeEqualMargin(String input) {
        return "    " + input + "    ";        
    }

    /**
     * Load cover image.
     * 
     * @param url
     */
    private void loadCoverImage(String url) {
        // A white placeholder sized from the cover grid dimensions is blurred as soon as loading
        // starts, and again on failure or a null image, so the previous book's blur is replaced
        // during the load.
        int width = (int) getResources().getDimension(R.dimen.bookinfo_cover_grid_width);
        int height = (int) getResources().getDimension(R.dimen.bookinfo_cover_grid_height);
        int border = (int) getResources().getDimension(R.dimen.bookstore_cover_grid_shadow_width);
        Bitmap defaultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        defaultBitmap.eraseColor(0xffffffff);

        imageLoader.loadImage(url, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    applyBlurredCover(defaultBitmap);
                    return;
                }

                coverBitmap = loadedImage;

                applyBlurredCover(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                applyBlurredCover(defaultBitmap);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                applyBlurredCover(defaultBitmap);
                blurCoverView.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Final state for a readable book: progress hidden, buttons re-enabled, the button reading as
     * read, and the sample and chapter buttons hidden along with their indicator.
     */
    private void showReadState() {
        finishDownloadProgress();
        enableActions();
        importText.setText(localize("readBook"));
        ((ImageView) detailHeaderView.findViewById(R.id.imgArrowDown)).setImageResource(R.drawable.book_detail_read_icon);
        detailHeaderView.findViewById(R.id.btnImportTvStrikeThrough).setVisibility(View.GONE);
        reviewButton.setVisibility(View.GONE);
        chapterButton.setVisibility(View.GONE);
        findViewById(R.id.button_indicator).setVisibility(View.GONE);
    }

    /**
     * Show an error state.
     * 
     * @param msg
     */
    final void showErrorMessage(String msg) {
        // Every error first cancels the pending payment poll, then shows the message, or a generic
        // one when it is empty, and hides the loading views.
        if (timeoutRunnable != null && handler != null)
            handler.removeCallbacks(timeoutRunnable);

        CroutonHelper.showError(this, TextUtils.isEmpty(msg) ? LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text()
                : msg);
        hideLoading();
    }

    /**
     * Reload book info
     */
    private void reloadBookInfo() {
        // Reloads the intent's book with refreshing set, so the reply only updates prices, rebinds
        // the buttons and shows the unsuccessful-transaction crouton.
        if (timeoutRunnable != null && handler != null)
            handler.removeCallbacks(timeoutRunnable);
        refreshing = true;
        loadBookInfo(getIntent().getStringExtra("book_store_id"));
    }

    /**
     * Show the wait dialog.
     */
    final void showWaitingDialog() {
        // Dismisses any dialog already open, so only one waiting dialog is ever tracked in
        // loadingDialog.
        dismissWaitingDialog();
        loadingDialog =
                        DialogFactory.createWaitDialog(this,
                                        LocalizedLabel.forKey("dialog").lookup("waitMessage").lookup("processing").text());
        loadingDialog.show();
    }

    @Override
    public final void onFailure(PaymentItem item) {
        // Any failed payment item ends the whole purchase attempt.
        handlePaymentFailure(item);
    }

    @Override
    public final void onSuccess(PaymentItem item) {
        // Removes the head item that was just sent and moves on to the next one, or to the status
        // check when none are left.
        item.clearListener();
        if (pendingPayments.size() > 0)
            pendingPayments.remove(0);
        proceedPurchase();
    }

    @Override
    public final void onReset() {
        showWaitingDialog();
    }

    /**
     * Apply related books to the view.
     */
    private void showRelatedBooks() {
        // Missing or empty related books hide the strip. The first time, while the cover flow
        // still holds only the intent's book, the related list with the current book inserted at
        // index 0 becomes the cover list. Later calls leave the cover list alone, so swiping stays
        // within the same ring of covers.
        if (book == null || relativeBooks == null)
            return;
        ArrayList<CategoryItemResponse> relatedBooks = relativeBooks.books;
        relativeView.setVisibility(View.VISIBLE);
        if(relatedBooks == null){
            relativeView.setVisibility(View.GONE);
        } else {
            if (relatedBooks.size() == 0) relativeView.setVisibility(View.GONE);
            else
            relatedAdapter.addItems(relatedBooks);

            if (coverAdapter.getCount() == 1) {
                relatedBooks.add(0, new CategoryItemResponse(book.id, book.title, book.coverUrl));

                String coverUrl = category.coverUrl;
                if (coverAdapter.covers != null && relatedBooks != null) {
                    coverAdapter.covers.clear();
                    coverAdapter.covers.addAll(relatedBooks);
                    // start in the middle of the endless cover flow
                    if (coverUrl != null)
                        coverAdapter.startPosition = 1073741823 - 1073741823 % coverAdapter.covers.size();
                    coverAdapter.notifyDataSetChanged();
                }
                currentPosition = 1073741823 - 1073741823 % relatedBooks.size();
                coverPager.setSelection(currentPosition);
            }
        }
    }


    /**
     * Apply description to the UI.
     */
    private void showDescription() {
        TextView descTv = (TextView) detailHeaderView.findViewById(R.id.descTv);
        descTv.setText(book.description);
    }

    /**
     * Apply book details to the UI.
     */
    private void showBookDetails() {
        // Uses importButton, reviewButton and chapterButton, which bindDetailViews assigns, so it
        // must run after that method, as it does in uiUpdateRunnable.
        TextView authorTv = (TextView) findViewById(R.id.authorTv);
        TextView titleTv = (TextView) findViewById(R.id.titleTv);

        ((TextView) this.headerTitleView).setText(book.title);
        titleTv.setTypeface(null, Typeface.BOLD);
        titleTv.setText(book.title);
        titleTv.setVisibility(View.VISIBLE);
        authorTv.setVisibility(View.VISIBLE);
        // Empty author names are skipped when joining, so ["A", "", "B"] becomes "A, B", which is
        // upper-cased for the detail line and left as is for the toolbar.
        if (book.authors.size() > 0) {
            StringBuilder authors = new StringBuilder();

            for (String s : book.authors) {
                if(!TextUtils.isEmpty(s)){
                    if (authors.length() > 0)
                        authors.append(", ");
                    authors.append(s);                    
                }

            }

            authorTv.setText(authors.toString().toUpperCase());
            ((TextView) this.subHeaderTitleView).setText(authors.toString());
        } else {
            authorTv.setText("N/A");
            ((TextView) this.subHeaderTitleView).setText("N/A");
        }
        subHeaderTitleView.setVisibility(View.VISIBLE);

        importButton.setVisibility(View.VISIBLE);
        // A book with a sample shows the sample button. Otherwise, an unbought chapter book shows
        // the chapter button, and a bought one shows neither.
        if (book.sampleAvailability == 1) {
            chapterButton.setVisibility(View.GONE);
            reviewButton.setVisibility(View.VISIBLE);
            findViewById(R.id.button_indicator).setVisibility(View.VISIBLE);       
        } else if (book.type == Book.CHAPTERS){
            reviewButton.setVisibility(View.GONE);
            if (!book.isBought()) {
            	chapterButton.setVisibility(View.VISIBLE);
                findViewById(R.id.button_indicator).setVisibility(View.VISIBLE);             
            }
        }

        LocalizedLabel label = LocalizedLabel.forKey("Bookstore");

        TextView publisherTv = (TextView) findViewById(R.id.publisherTv);
        if (book.publishers != null && book.publishers.size() > 0) {
            StringBuilder publishers = new StringBuilder();

            for (String s : book.publishers) {
                if(!TextUtils.isEmpty(s)){
                    if (publishers.length() > 0)
                        publishers.append(", ");
                    publishers.append(s);
                }
            }

            String strPublisher = publishers.toString();
            if (TextUtils.isEmpty(strPublisher))
                strPublisher = "N/A";

            publisherTv.setText(label.lookup("publisher").text().toUpperCase() + strPublisher.toUpperCase());
        } else {
            publisherTv.setText(label.lookup("publisher").text().toUpperCase() + "N/A");
        }

        // rating
        RatingBar rb = (RatingBar) findViewById(R.id.ratingBar);
        // book.rate must be an integer string; Integer.valueOf throws on anything else, such as
        // "4.5".
        rb.setRating(Integer.valueOf(book.rate));

        TextView ratingCountTV = (TextView) findViewById(R.id.ratingCountTv);
        ratingCountTV.setText("(" + book.rateCount + ")");

        // date
        TextView publishdate = (TextView) detailHeaderView.findViewById(R.id.datePublishTv);
        publishdate.setText(label.lookup("publish").text() + book.getPublishDate());

        // category
        TextView categoryTV = (TextView) findViewById(R.id.categoryTv);
        // Tag titles are joined with commas; unlike authors and publishers, empty titles are not
        // skipped.
        if (book.tags.size() > 0) {
            StringBuilder categories = new StringBuilder();

            for (TagResponse tag : book.tags) {
                if (categories.length() > 0)
                    categories.append(", ");

                categories.append(tag.title);
            }

            categoryTV.setText(label.lookup("category").text() + categories.toString());
        } else {
            categoryTV.setText(label.lookup("category").text() + "N/A");
        }

    }

    /**
     * Show book content.
     */
    private void showDetailContent() {
        detailHeaderView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

        infoLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        relatedFooterView.setVisibility(View.VISIBLE);
    }

    /**
     * Link the local ebook.
     * 
     * @param path
     *            A path to a local book.
     */
    private void linkLocalBook(String path) {
        // Finds the ebook at path, or the first loadable child when path is a folder, after
        // clearing the library caches. Validation errors are ignored. A book already known by this
        // server id is updated with status 1 and modified 0; a new one is moved to the top, tagged
        // with the server id and saved.
        BookFile file = BookFile.fromPath(path);
        Book localBook = null;

        if (file != null) {
            BookLibrary library = (BookLibrary) CustomAndroidApplication.getInstance().session;
            library.clearCaches();
            localBook = library.loadBook(file, Book.EBOOK);

            if (localBook == null) {
                // try to parse as parent dir
                if (file.isFolder()) {
                    for (BookFile f : file.listChildren()) {
                        if ((localBook = library.loadBook(f, Book.EBOOK)) != null)
                            break;
                    }
                }
            }
        }

        if (localBook != null) {
            BookLibrary library = (BookLibrary) CustomAndroidApplication.getInstance().session;

            try {
                localBook.validate();
            } catch (BookException e) {
                // ignored
            }

            Book existing = library.getBookByFileId(book.serverId);

            if (existing == null) {
                library.moveBookToTop(localBook);
                localBook.serverId = book.serverId;
                library.saveBookRecord(localBook);
            } else {
                existing.status = 1;
                existing.modified = 0;
                library.updateBookRecord(existing);
            }
        }
    }

    /**
     * Create and apply a blurred cover image.
     * 
     * @param loadedImage
     */
    private void applyBlurredCover(Bitmap loadedImage) {
        // Scales the image to the screen width and to the larger of the screen height divided by
        // 2.3 and the cover flow's measured height, then applies blurWithFilter(50). A 1920 px
        // tall screen gives 834, so with a 900 px cover flow the image is scaled to 900.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = (int) (dm.heightPixels / 2.3);

        loadedImage = BitmapUtils.scale(loadedImage, dm.widthPixels, (height < coverPager.getMeasuredHeight()) ? coverPager
                .getMeasuredHeight() : height);
        BlurTask blurTask = new BlurTask(loadedImage);
        System.gc();
        Bitmap blurredBitmap = blurTask.blurWithFilter(50);
        blurCoverView.setImageBitmap(blurredBitmap);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. A success
     * that is not in progress and has nothing remaining cancels the poll and checks status at
     * once. A failure abandons the purchase through the head item, or only shows an error when no
     * item is pending. Any other combination is ignored.
     */
    public void onEventMainThread(BookstoreEvent event) {
        PushNotificationResponse pushNotificationResponse = event.getResponse();
        // remain counts as outstanding unless it is empty or "0".
        boolean hasRemaining = (!TextUtils.isEmpty(pushNotificationResponse.remain) && !pushNotificationResponse.remain.equals("0"));

        // *************Start transaction confirmation**************//
        if (pushNotificationResponse.isSuccess && !pushNotificationResponse.inProgress && !hasRemaining) {
            if (timeoutRunnable != null && handler != null)
                handler.removeCallbacks(timeoutRunnable);
            checkPaymentStatus();
            return;

        }
        // *************End transaction confirmation**************//
        if (!pushNotificationResponse.isSuccess) {
            if (pendingPayments.size() > 0) {
                handlePaymentFailure(pendingPayments.get(0));
            } else {
                showErrorMessage(LocalizedLabel.forKey("commonMessage").lookup("unsuccessfullTransaction").text());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRelease() {
        hideLoading();
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        switch (response.requestType) {
            case getBookStoreInfo: {
                if (response.isSuccess()) {
                    // A refresh after a failed purchase copies only the new prices into the shown
                    // book, rebinds the buttons and shows a crouton that stays until it is
                    // dismissed.
                    if (refreshing) {
                        BookStoreInfoResponse bookRes = (BookStoreInfoResponse) response.responseObject;
                        refreshing = false;
                        this.book.prices = bookRes.prices;

                        this.bindDetailViews();
                        CroutonHelper.showPersistentError(BookStoreInfoActivity.this, LocalizedLabel.forKey("commonMessage").lookup("unsuccessfullTransaction").text());
                        return;
                    }

                    this.book = (BookStoreInfoResponse) response.responseObject;

                    if (this.book != null) {
                        // The related books bundled with the info reply count as page 1, and the
                        // related strip is cleared before they are shown.
                        page++;

                        if(relatedAdapter.items != null){
                            relatedAdapter.items.clear();
                            relatedAdapter.notifyDataSetChanged();
                        }
                        relativeBooks = book.relativeBooksResponse;
                        // delayDone is reset before delayedUpdateRunnable runs, so the binding is
                        // posted exactly once for this reply.
                        delayDone = false;
                        delayedUpdateRunnable.run();
                    }

                    if (!downloading) {
                        // Requests the first page of friends reading this book, 50 per page; the
                        // reply continues the chain towards comments and quotes.
                        friendPage = 1;
                        webservice.getReadingFacebookFriend(book.id, friendPage, 50,FacebookFriendListResponse.class, this);
                    }

                } else {
                    showErrorMessage(response.error.getMessage());
                }
                break;
            }
            case getRelativeBooks: {
                if (response.isSuccess()) {
                    loadingRelated = false;
                    relativeBooks = (RelativeBooksResponse)response.responseObject;
                    if (relativeBooks != null && relativeBooks.isSuccess()) {
                        page++;
                        relatedAdapter.addItems(relativeBooks.books);
                    }
                }

                break;
            }
            case getFreeBook: {
                if(response.isSuccess()){
                    FreebookResponse freeBookResponse = (FreebookResponse)response.responseObject;
                    // A reply whose isSuccess field is 0 shows the server's message.
                    if (freeBookResponse.isSuccess == 0)
                        showErrorMessage(freeBookResponse.message);
                }
                break;
            }
            case getComment: {
                if (response.isSuccess()) {
                    CommentAllResponse commentAll = (CommentAllResponse) response.responseObject;
                    // Comments are only stored here and appear when the comments section is
                    // expanded. The quotes request follows whether or not this reply succeeded.
                    this.comments = commentAll.comments;
                }
                loadBookQuotes();
                break;
            }
            case getBookQuotes: {
                if (response.isSuccess()) {
                    this.quotes = (BookQuotesResponse) response.responseObject;

                    if (quotes == null || quotes.quoteResponses == null || quotes.quoteResponses.size() == 0) {
                        if (quotes.quoteResponses.size() == 0)
                            noQuotesText.setVisibility(View.VISIBLE);
                        return;
                    }

                    quoteAdapter.bookTitle = quotes.title;
                    quoteAdapter.bookAuthor = quotes.author;

                    // At most two quotes are shown: with more than two, the first two plus the
                    // view-all button if the section is open; with exactly two, both; with one,
                    // that one.
                    if (quotes.quoteResponses.size() > 2){
                        if(quotesTitleView.expanded)
                            viewAllQuotesButton.setVisibility(View.VISIBLE);
                        quoteAdapter.setQuotes(quotes.quoteResponses.subList(0, 2));
                    }else if(quotes.quoteResponses.size() == 2){
                        quoteAdapter.setQuotes(quotes.quoteResponses);
                    }else{
                        quoteAdapter.setQuotes(quotes.quoteResponses.subList(0, 1));
                    }

                    noQuotesText.setVisibility(View.GONE);
                }
                break;
            }
            case getReadingFacebookFriend: {
                if (response.isSuccess()) {
                    FacebookFriendListResponse friendListResponse = (FacebookFriendListResponse)response.responseObject;

                    // The friend strip shows only when the reply has friends. An error reply shows
                    // a message, but the chain still continues below.
                    if (friendListResponse == null || friendListResponse.friends.size() == 0) {
                        friendAdapter.clear();
                        friendListView.setVisibility(View.GONE);
                    }else {
                    	friendListView.setVisibility(View.VISIBLE);
                    	
                        friendAdapter.clear();
                        List<FacebookFriendResponse> friends = friendListResponse.friends;
                        if (friendAdapter.friends != null && friends != null) {
                            friendAdapter.friends.clear();
                            friendAdapter.friends.addAll(friends);
                            friendAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showErrorMessage(response.error.getMessage());
                }
                // A book with an ISBN goes on to comments, unless a download runs. Without an
                // ISBN, quotes are requested directly and the comment footer is set to its empty
                // state.
                if (book.isbn != null) {
                    String isbn = book.isbn;
                    if (!downloading)
                        webservice.getComment(isbn, "1", CommentAllResponse.class, this);
                } else {
                    loadBookQuotes();
                    TextView noCommentText = (TextView) relatedFooterView.findViewById(R.id.noCommentTv);
                    noCommentText.setText(LocalizedLabel.forKey("bookInfo").lookup("noComment").text());
                    viewAllCommentsButton.setVisibility(View.GONE);
                    if (commentAdapter.getCount() > 0) 
                        commentAdapter.clear();
                }
                break;
            }
            case getInfoPayment: {
                try {
                    // A book already marked bought ends the check with the download label, so a
                    // second status reply after success does nothing more.
                    if (book.isBuy == 1) {

                        importText.setText(localize("download"));
                        detailHeaderView.findViewById(R.id.btnImportTvStrikeThrough).setVisibility(View.GONE);
                        hideLoading();
                        return;
                    }
                    if (response.isSuccess()) {
                        TransactionResponse pendingOrderResponse = (TransactionResponse) response.responseObject;
                        DefaultTracker.getInstance().trackCustomEvent("Transaction", "Receive buy book result", "success", 1);
                        // An incomplete reply raises pollCount. The third one since the last reset
                        // gives up: the poll is cancelled and the purchase is abandoned through
                        // the head item or a plain reload. Earlier ones schedule another check in
                        // ten seconds.
                        if (pendingOrderResponse.isComplete == false) {
                            pollCount++;
                            // give up after more than two incomplete checks
                            if (pollCount > 2) {

                                if (timeoutRunnable != null && handler != null)
                                    handler.removeCallbacks(timeoutRunnable);

                                if(book.isBuy != 1){
                                    if (pendingPayments.size() > 0) {
                                        PaymentItem item = pendingPayments.get(0);
                                        if (item != null) {
                                            handlePaymentFailure(item);
                                        } else {
                                            reloadBookInfo();
                                        }
                                    } else {
                                        reloadBookInfo();
                                    }                                    
                                }

                                pollCount = 0;
                            } else {
                                schedulePaymentPoll();
                            }
                            return;
                        }
                        // On a complete reply, the book is marked bought with the user book id as
                        // serverId, the purchase is sent to analytics with its invoice id, and the
                        // book becomes readable below.
                        String userBookId = pendingOrderResponse.userBookId;
                        book.isBuy = 1;
                        book.serverId = userBookId;
                        pollCount = 0;

                        Analytics.setPhoneNumber(pendingOrderResponse.phoneNumber);

                        importText.setText(localize("download"));
                        detailHeaderView.findViewById(R.id.btnImportTvStrikeThrough).setVisibility(View.GONE);

                        // show the success message
                        String msg =
                                        LocalizedLabel.forKey("Bookstore").lookup("buyBookSuccess")
                                                        .text();
                        CroutonHelper.showSuccess(BookStoreInfoActivity.this, msg);
                        hideLoading();

                        Transaction transaction = new Transaction(buyResponse.invoiceId);
                        BookStorePriceResponse priceResponse = book.prices.get(0);
                        transaction.subtotal = priceResponse.originalPrice;
                        transaction.revenue = priceResponse.salePrice;
                        transaction.discount = (Integer.valueOf(priceResponse.originalPrice) - Integer.valueOf(priceResponse.salePrice)) + "";
                        transaction.addItem(new OrderLineItem(book.id, book.getBookTitleIncludingPublishers(), "",
                                        book.prices.get(0).originalPrice, "1"));
                        Analytics.trackPurchase(transaction);

                        // A received present gets the normal buy background and the download arrow
                        // instead of the gift look that bindDetailViews applied.
                        if(book.isPresent == 1){
                            SessionState.isLoading = true;
                            if (Build.VERSION.SDK_INT < 16) {
                                importButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bookstore_buy_shape));
                            } else {
                                importButton.setBackground(getResources().getDrawable(R.drawable.btn_bookstore_buy_shape));
                            }

                            ((ImageView) detailHeaderView.findViewById(R.id.imgArrowDown)).setImageResource(R.drawable.book_detail_download);                        
                        }

                        // user can download the book
                        switch (book.type) {
                            // Type 1 calls downloadMke, type 2 calls downloadMd, and type 3 shows
                            // the read state with the thank-you dialog; any other type starts
                            // nothing.
                            case 1: {
                                downloadMke();
                                break;
                            }
                            case 2: {
                                downloadMd();
                                break;
                            }
                            case 3: {
                                if (!AppContext.thankYouPrefs().isShown()) {
                                    AppContext.thankYouPrefs().setShown(true);
                                    new ThankYouBookDialog(this).show();
                                }
                                showReadState();
                                break;
                            }
                        }

                    } else {
                        DefaultTracker.getInstance().trackCustomEvent("Transaction", "Receive buy book result", "fail", 1);
                        Transaction transaction = new Transaction(null);
                        BookStorePriceResponse priceResponse = book.prices.get(0);
                        transaction.subtotal = priceResponse.originalPrice;
                        transaction.revenue = priceResponse.salePrice;
                        transaction.discount = (Integer.valueOf(priceResponse.originalPrice) - Integer.valueOf(priceResponse.salePrice)) + "";
                        transaction.addItem(new OrderLineItem(book.id, book.getBookTitleIncludingPublishers(), "",
                                        book.prices.get(0).originalPrice, "1"));
                        Analytics.trackPurchase(transaction);
                        showErrorMessage(response.error.message);

                        hideLoading();
                    }
                } catch (Exception e) {
                    // Any exception in this case reloads the book with refreshing set and resets
                    // pollCount.
                    e.printStackTrace();

                    reloadBookInfo();

                    pollCount = 0;
                }
            }
            break;
            case buyBookUsingWallet: {
                // After a successful wallet charge, proceedPurchase checks payment status if no
                // payment items are pending.
                if (response.isSuccess()) {
                    proceedPurchase();
                }
            }
            break;
            case requestBuyBook: {
                if (response.isSuccess()) {
                    buyResponse = (BookStoreRequestBuyResponse) response.responseObject;
                    // With no SMS supplier and a positive sale price, the wallet is charged the
                    // sale price for the invoice, signed with an MD5 of the invoice id followed by
                    // invoiceSalt.
                    if(!paymentSuppliers.hasEntries() && Integer.valueOf(book.prices.get(0).salePrice) > 0) {
                        webservice.buyBookUsingWallet(book.prices.get(0).salePrice, buyResponse.invoiceId, StringHelper.md5(buyResponse.invoiceId + invoiceSalt), BuyBookUsingWalletResponse.class, this);
                    } else {
                        if(buyResponse == null) {
                            showErrorMessage(LocalizedLabel.forKey("bookDownloader").lookup("somethingWentWrong").text());
                            return;
                        }
                        String priceStr = book.prices.get(0).salePrice;

                        // Otherwise the sale price is turned into payment items for the chosen
                        // suppliers, and pollCount restarts at 0.
                        pendingPayments = PaymentItemFactory.createItems(buyResponse.invoiceId, Integer.valueOf(priceStr), paymentSuppliers, this);
                        pollCount = 0;

                        if (pendingPayments.size() == 0) {
                            showErrorMessage(LocalizedLabel.forKey("errorMessage").lookup("serviceUnavailable").text());
                        } else if (!AppContext.smsPrefs().isShown() && (pendingPayments.size() != 1 || !(pendingPayments.get(0) instanceof FreebookPaymentItem))) {

                            hideLoading();
                            String msg = "Bạn sẽ gửi %1$s tin SMS để mua sách. BookApp không bao giờ tự thu tiền SMS. Nếu có sự cố BookApp sẽ bồi hoàn cho quý khách. Hotline: 1900-0000.";
                            msg =
                                            String.format(msg,
                                                            pendingPayments.size());
                            smsDialog = new SmsPaymentConfirmDialog(BookStoreInfoActivity.this, msg, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (smsDialog.checkBox.isChecked())
                                        AppContext.smsPrefs().setShown(true);
                                    smsDialog.dismiss();
                                    showWaitingDialog();
                                    proceedPurchase();
                                }

                            });
                            smsDialog.show();
                        } else {
                            proceedPurchase();                   
                        }
                    }
                } else {
                    showErrorMessage(response.error.message);
                }
            }
            break;
        }
    }

    /**
     * Guard for delayedUpdateRunnable; it is volatile and set under a lock, so the UI binding is
     * posted once per reset.
     */
    volatile boolean delayDone;
    /**
     * Binds a freshly loaded book in this order: related covers, cover blur, buttons and labels,
     * title, description, details, then reveals the content. bindDetailViews must come before
     * showBookDetails, which uses the buttons it assigns.
     */
    final Runnable uiUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (book != null) {
                showRelatedBooks();
                loadCoverImage(book.coverUrl);
                bindDetailViews();
                setTitle(book.title);
                showDescription();
                showBookDetails();
                showDetailContent();
            }
        }
    };
    /**
     * Locks on itself so two callers cannot both pass the check; only the first call after
     * delayDone is reset posts uiUpdateRunnable.
     */
    final private Runnable delayedUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (this) {
                if (delayDone)
                    return;
                delayDone = true;
            }
            runOnUiThread(uiUpdateRunnable);
        }
    };

    /**
     * SMS suppliers chosen by onUpdate, empty at first. An empty catalog sends a positive-price
     * purchase down the wallet branch of the requestBuyBook reply.
     */
    TelcoCatalog paymentSuppliers = new TelcoCatalog();
    /**
     * Created while the activity is constructed on the main thread, so the payment polls it posts
     * run there.
     */
    private Handler handler = new Handler();
    /**
     * Billing item consulted in onActivityResult and cancelled in onDestroy when it is non-null.
     */
    private IabPaymentItem resultHandler = null;

    private AsyncTask pendingTask;
    
    /**
     * Cover flow position of the shown book; selecting any other position loads that cover's book.
     * showRelatedBooks replaces it with the middle start position.
     */
    int currentPosition = 1;
    
    CoverGridAdapter coverAdapter;
    CategoryItemResponse category;
    ImageView blurCoverView;
    FancyCoverFlow coverPager;
    RelativeBooksResponse relativeBooks;
    private ProcessLoadingDialog loadingDialog;
    private CircleDisplay progressCircle;
    /**
     * page counts the related-book pages received for this book and restarts at 0 in loadBookInfo;
     * friendPage is the friends page requested, set to 1 on each info reply.
     */
    private int page, friendPage;

    private ExpandableTitleView quotesTitleView;
    private QuoteListAdapter2 quoteAdapter;
    private CustomListView quotesListView;
    private TextView noQuotesText;
    private Button viewAllQuotesButton;
    BookQuotesResponse quotes;
    List<CommentResponse> comments;
    ProgressBar loadingProgress;



    /**
     * Reply to the last requestBuy; its invoiceId feeds the status checks, the analytics order and
     * the wallet signature.
     */
    private BookStoreRequestBuyResponse buyResponse;
    /**
     * Shared by the click handlers and the download callbacks, and holds the path set by the most
     * recent action. linkLocalBook and the comic unpacking read whatever path was set last.
     */
    String downloadPath;



    /**
     * Number of incomplete status replies since the last reset; the third one ends the purchase
     * attempt.
     */
    private int pollCount = 0;
    /**
     * Last scheduled status check, kept so that errors, reloads and success pushes can remove it
     * from handler.
     */
    private Runnable timeoutRunnable = null;

    /**
     * pendingWipe marks a cover selected while a finger is down, so the load waits for ACTION_UP.
     */
    boolean pendingWipe = false;
    /**
     * False from a download's onStart until its onReset or onFailure; while false, the cover
     * flow's touch listener consumes every touch.
     */
    boolean interactive = true;
    boolean isTouching = true;
    SmsPaymentConfirmDialog smsDialog;
    /**
     * Appended to the invoice id before hashing for the wallet purchase call.
     */
    String invoiceSalt = "YOUR_INVOICE_SALT";
    /**
     * Payment items still to send, head first. The requestBuyBook reply replaces the list via
     * PaymentItemFactory, and it is emptied on a pending item, a failure or when polling gives up.
     */
    private ArrayList<PaymentItem> pendingPayments = new ArrayList<PaymentItem>();
    @Override
    public void loadPage(int pageIndex) {
    }
}
