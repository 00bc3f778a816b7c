/*
 * Shows a paged list of books for one event promotion under a banner header, with pull-to-refresh
 * and an optional countdown message. Data comes from the constructor argument, from an encrypted
 * cache keyed by the current user, or from the web service through loadPage. The web service reply
 * arrives in responseReceived and is handed to onEventLoaded. The inherited page and loading
 * fields tie paging together: loadPage sets loading once a request is sent, haveNextPage compares
 * page with the response's totalPage, and onEventLoaded advances page. A status of 0 replaces the
 * book list with a message, which is either fixed or redrawn every second by a Timer that posts
 * countdownTask to the UI thread; onDestroyView cancels that timer.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikiapp.R;
import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Timer;
import java.util.TimerTask;

import tiki.vn.ebook.activity.ActivityLauncher;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.webservice.CacheBookStoreHomeJob;
import tiki.vn.ebook.webservice.response.BookStoreInfoResponse;
import tiki.vn.ebook.webservice.response.EventPromotionResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public final class EventPromotionFragment extends BookStoreListFragment implements PullRefreshListener {
    /**
     * Host activity, captured in onCreateView; timer ticks, connectivity checks and dialogs all
     * use it, so they rely on onCreateView having run first.
     */
    Activity activity;
    private View header;
    private ActivityLauncher launcher;
    /**
     * Latest event response; each cache read or successful page replaces it, and countdownTask
     * decrements its time field in place on every tick.
     */
    public EventPromotionResponse eventPromotion;
    private ImageView bannerImage;
    /**
     * Set by onRefresh so that the next successful page clears the adapter and restarts page
     * counting; it is cleared on success, on failure, and when the device is offline.
     */
    private boolean refreshing;
    /**
     * Drives the countdown; applying a new event cancels the previous timer first, so at most one
     * is kept in this field.
     */
    private Timer refreshTimer;
    /**
     * Joined with the event name to form tracking labels; for example, the name "Sale" gives
     * "Library: Event Sale".
     */
    public final String eventLabelPrefix = "Library: Event ";
    TextView noEventText;

    /**
     * @param eventPromotionResponse initial event data; when null it is loaded
     *                               from the cache and the network
     */
    public EventPromotionFragment(EventPromotionResponse eventPromotionResponse) {
        this.eventPromotion = eventPromotionResponse;
    }

    public EventPromotionFragment() {
        // Passing null makes onViewCreated load the event itself, from the cache and then the
        // network.
        this(null);
    }

    /**
     * Builds the list with a banner header, scroll-aware image loading and pull-to-refresh.
     * initViews must run first because refreshLayout, used at the end, is assigned there.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookstore_home, container, false);
        initViews(view);

        activity = getActivity();
        listView = (ParallaxListView) view.findViewById(R.id.listView);
        adapter = new BookStoreInfoAdapter(this, this, activity);

        //header view
        header = View.inflate(activity, R.layout.event_promotion_header, null);

        noEventText = (TextView) view.findViewById(R.id.noEventText);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // The banner keeps a 1.6 width-to-height ratio; for example, a 1080 px wide screen gives a
        // 675 px tall header.
        int height = (int) (width / 1.6);
        AbsListView.LayoutParams imageParams = new AbsListView.LayoutParams(width, height);
        header.setLayoutParams(imageParams);
        bannerImage = (ImageView) header.findViewById(R.id.event_banner);


        // Add a scroll listener and pause loading if currently scrolling
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, false, new CustomScrollListener());

        ((ParallaxListView) listView).a(header);
        // The library listener pauses image loading while scrolling (pauseOnScroll true,
        // pauseOnFling false) and forwards scroll events to CustomScrollListener.
        listView.setOnScrollListener(listener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        // Now setup the PullToRefreshLayout
        PtrBuilder setup = PtrAttacher.from(activity);
        setup.options = ConfigBuilder.create()
                .headerTransformer(new DefaultPullConfig()).options;
        PtrBuilder attached = setup.pullableViews(listView);
        // Registering this fragment as listener routes pull gestures to onRefresh.
        attached.listener = this;
        attached.useViewDelegate(ListView.class, new GridViewSetup()).setup(refreshLayout);
        // Pull-to-refresh is enabled here, while the search screen disables it.
        refreshLayout.setEnabled(true);
        refreshLayout.setHeaderViewListener(this);
        Analytics.init(getActivity().getApplication());

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // A response supplied at construction is shown at once. Otherwise the cached copy is shown
        // first, and a fresh page is requested only when the device is online.
        if (eventPromotion != null) {
            onEventLoaded(eventPromotion);
        } else {
            loadCachedEvent();
            if (AppUtils.checkInternetConnection(activity)) {
                loadNextPage();
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // Cancelling the timer stops countdownTask from being posted every second against a view
        // that no longer exists.
        hideLoading();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroyView();

    }

    @Override
    public final void onShown() {
        super.onShown();

    }

    @Override
    public final void onHidden() {
        super.onHidden();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    @Override
    public final boolean haveNextPage() {
        // Returns false while a request is in flight or before any event has loaded; for example,
        // page 2 of totalPage 3 gives true.
        if (eventPromotion != null && !loading) {
            return page < eventPromotion.totalPage;
        }
        return false;
    }

    /**
     * override to implement fetching more data
     */
    @Override
    public final void loadNextPage() {
        // When offline, the spinner and the refresh flag are cleared so that a pull gesture does
        // not stay pending.
        if (!AppUtils.checkInternetConnection(activity)) {
            hideLoading();
            refreshing = false;
            return;
        }
        // Requests the page after the last loaded one; after onRefresh sets page to 0, this is
        // page 1.
        loadPage(page + 1);
    }

    @Override
    public final void loadPage(int pageNumber) {
        // A request is sent only when none is in flight and either nothing has loaded yet or more
        // pages remain; otherwise the spinner is hidden. Pages above 1 are tracked as "Loading
        // more" events using the current event name.
        if (!loading && (eventPromotion == null || haveNextPage())) {
            if (pageNumber > 1) {
                DefaultTracker.getInstance().trackCustomEvent("Action On List", "Loading more",
                        eventLabelPrefix + eventPromotion.name, 1);
            }
            showLoading();
            webservice.getEventPromotion(pageNumber,
                    EventPromotionResponse.class, this);
            // Setting loading makes haveNextPage and this check refuse further requests until the
            // reply is handled.
            loading = true;
        } else {
            hideLoading();
        }
    }

    /**
     * Reads the object stored under the user's cache key, the same key onEventLoaded caches the
     * first page under. A read or cast failure is only logged and leaves eventPromotion unchanged.
     */
    private void loadCachedEvent() {
        try {
            eventPromotion = (EventPromotionResponse) StorageUtils
                    .readEncryptedObject(AppContext.getCurrentUser()
                            .getCacheKey());
            applyEvent(eventPromotion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays a cached event the way onEventLoaded does, but without paging, cover resizing or
     * caching. Status 0 shows a fixed message when time is -1 and a countdown otherwise; any other
     * status appends the books.
     */
    private void applyEvent(EventPromotionResponse eventPromotionResponse) {
        if (eventPromotionResponse == null) {
            return;
        }
        if (eventPromotionResponse.status == 0) {
            if (eventPromotionResponse.time == -1) {
                noEventText.setText(eventPromotionResponse.message);
            } else {
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                // The first tick runs immediately (delay 0) and the task then repeats every 1000
                // ms. It runs on the timer's thread, so the view update is posted to the UI
                // thread.
                refreshTimer = new Timer();
                refreshTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        activity.runOnUiThread(countdownTask);
                    }

                }, 0, 1000);
            }
        } else {
            ((BookStoreInfoAdapter) adapter).appendItems(eventPromotionResponse.storeBooks);
        }

    }

    /**
     * Each tick clamps a negative time to 0, then splits the seconds into days, hours, minutes and
     * seconds. For example, 90061 gives 1 day (86400), then 3661 remaining gives 1 hour, 1 minute
     * and 1 second.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (eventPromotion.time < 0) {
                eventPromotion.time = 0;
            }

            if (eventPromotion.message != null) {
                // Post-decrement means the shown value is the one before the tick; 10 is displayed
                // and time becomes 9.
                int time = eventPromotion.time--;
                int day = time / 86400;
                int hour = (time % 86400) / 3600;
                int minute = (time % 3600) / 60;
                int second = time % 60;
                String countdown = String.format("%02d ng\u00e0y %02d gi\u1edd %02d ph\u00fat %02d gi\u00e2y", day, hour, minute, second);
                // Every "%s" in the message is replaced by the countdown, and the result is
                // rendered as HTML.
                String message = eventPromotion.message.replaceAll("%s", countdown);
                noEventText.setText(Html.fromHtml(message));
            }
        }

    };

    /**
     * Null or unsuccessful responses are ignored. Page 0 clears the list, and a pending refresh
     * also resets page and clears the adapter; page is then incremented, so it counts the pages
     * loaded.
     */
    private void onEventLoaded(EventPromotionResponse eventPromotionResponse) {
        if (eventPromotionResponse != null && eventPromotionResponse.isSuccess()) {
            if (page == 0) {
                resetAdapter();
            }
            if (refreshing) {
                page = 0;
                adapter.clear();
                refreshing = false;
            }
            page += 1;

            //Add list book to adapter
            if (eventPromotionResponse.status == 0) {
                if (eventPromotionResponse.time == -1) {
                    noEventText.setText(eventPromotionResponse.message);
                } else {
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    refreshTimer = new Timer();
                    refreshTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            activity.runOnUiThread(countdownTask);
                        }

                    }, 0, 1000);
                }
            } else {
                // The cover size is computed once from the screen width and the grid cover width.
                // Each book's coverUrl is then rewritten in place before the books are appended.
                String sizeParam = BitmapUtils.getCoverSize(BitmapUtils.getScreenSize(activity)[0],
                        ImageSizes.COVER, (int) activity.getResources().getDimension(R.dimen.bookstore_cover_grid_width));
                for (BookStoreInfoResponse book : eventPromotionResponse.storeBooks) {
                    String resizedUrl = CoverUrlResizer.resize(book.coverUrl,
                            sizeParam);
                    book.coverUrl = resizedUrl;
                }
                ((BookStoreInfoAdapter) adapter).appendItems(eventPromotionResponse.storeBooks);
            }

            //Display banner image
            ImageLoader.getInstance().displayImage(eventPromotionResponse.cover, bannerImage);
            // Cache the first page
            if (page == 1) {
                // Only the first page is cached, which is what loadCachedEvent later reads back.
                CustomAndroidApplication.getInstance().jobManager
                        .addJob(new CacheBookStoreHomeJob(eventPromotionResponse,
                                AppContext.getCurrentUser().getCacheKey()));
            }
        }
    }

    /**
     * Only getEventPromotion replies are handled. A failure on the initial load (page 0, not
     * refreshing) falls back to the cache, and every failure shows a persistent error. hideLoading
     * runs for every request type.
     */
    @Override
    public final void responseReceived(WebserviceResponse response) {
        switch (response.requestType) {
            case getEventPromotion:
                if (response.isSuccess()) {
                    EventPromotionResponse res = (EventPromotionResponse) response
                            .responseObject;
                    eventPromotion = res;
                    onEventLoaded(eventPromotion);
                } else {
                    if (page == 0 && !refreshing) {
                        loadCachedEvent();
                    }
                    refreshing = false;
                    CroutonHelper.showPersistentError(activity, response.error.getMessage());
                }
                break;
            default:
                break;
        }
        hideLoading();

    }

    private void resetAdapter() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final String getTitle() {
        return getMainTab().lookup("store").text();
    }


    /**
     * Resumes image loading only when the list is idle; any other scroll state pauses it.
     */
    private final class CustomScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState != SCROLL_STATE_FLING
                    && scrollState == SCROLL_STATE_IDLE) {
                ImageLoader.getInstance().resume();
            } else {
                ImageLoader.getInstance().pause();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The screen view is tracked only once an event name is known.
        if (eventPromotion != null) {
            DefaultTracker.getInstance().trackEvent("", eventLabelPrefix + eventPromotion.name);
        }
        // The launcher is created once and then installed on the parent activity on every resume;
        // the cast requires that parent to be a MainTabActivity.
        if (launcher == null) {
            launcher = new ActivityLauncher(this);
        }
        ((MainTabActivity) activity.getParent()).activityLauncher = launcher;
    }

    @Override
    public final int getLeftIconResId() {
        return R.drawable.ic_drawer;
    }

    @Override
    public final void onHeaderBackClick() {
        // The left header icon toggles the parent's drawer open or closed.
        if (((MainTabActivity) activity.getParent()).drawer.isOpen()) {
            ((MainTabActivity) activity.getParent()).drawer.close();
        } else {
            ((MainTabActivity) activity.getParent()).drawer.open();
        }
    }

    @Override
    public final void onStateChanged(int event) {

    }

    @Override
    public final void initViews(View view) {
        // Only the refresh layout is looked up here; onCreateView finds the other views.
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.swipe_container);
    }

    @Override
    public final void onRefresh() {
        // Resetting page to 0 makes loadNextPage request page 1, and refreshing makes
        // onEventLoaded drop the old items when it arrives.
        refreshing = true;
        page = 0;
        loadNextPage();
    }

    @Override
    public final void handleBack() {
        // Once the tooltip preference is marked shown, back behaves as the superclass defines.
        // Before that, a confirm dialog appears: choosing yes marks it shown and calls handleBack
        // again, which then takes the default path, while choosing no does nothing.
        final TooltipPrefs prefs = AppContext.getTooltipPrefs();
        if (prefs.isShown()) {
            super.handleBack();
            return;
        }
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        prefs.setShown(true);
                        handleBack();
                        break;
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage(LocalizedLabel.forKey("homeScreen").lookup("exitApp").text())
                .setPositiveButton(
                        LocalizedLabel.forKey("buttonLabels").lookup("yes")
                                .text(), dialogClickListener)
                .setNegativeButton(
                        LocalizedLabel.forKey("buttonLabels").lookup("no")
                                .text(), dialogClickListener).show();
    }
}
