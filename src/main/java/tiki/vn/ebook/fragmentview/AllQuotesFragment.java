/*
 * Shows a book's quotes as a swipeable card stack. onCreateView reads the title, author, cover and
 * store id from the activity intent and wires a QuoteListAdapter2 into the swipe view.
 * onViewCreated then requests the quotes with order 0, and responseReceived loads them into the
 * adapter. b() drops the front card, logs timing and advances the progress bar, refilling from the
 * full list when the stack empties; a(Object) likes a quote and g_() opens the front quote full
 * screen. The tab buttons swap in a new adapter and refetch, and zoom-out opens the quote list for
 * a result that restarts the stack at a chosen position.
 */
package tiki.vn.ebook.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.mikiapp.R;
import de.greenrobot.event.EventBus;

import java.util.List;

import tiki.vn.ebook.activity.AllQuotesActivity;
import tiki.vn.ebook.activity.AllQuotesListActivity;
import tiki.vn.ebook.activity.FullQuoteViewActivity;
import tiki.vn.ebook.webservice.response.BookQuotesResponse;
import tiki.vn.ebook.webservice.response.QuoteResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import unnamed.BitmapUtils;
import unnamed.DefaultTracker;
import unnamed.Analytics;
import unnamed.QuoteListAdapter2;
import unnamed.LocalizedLabel;
import unnamed.adl;
import unnamed.adm;

public class AllQuotesFragment extends FragmentBase implements adl, adm, View.OnClickListener {

    public SwipeFlingAdapterView swipeView;
    /**
     * Last successful response for the current tab, null until the first one arrives. Its full
     * list is the denominator for progress and the source for refills.
     */
    public BookQuotesResponse bookQuotes;
    public ProgressBar progressBar;
    /**
     * Read from the activity intent in onCreateView. bookBitmap is passed on as the share image
     * and to the full-quote screen.
     */
    String bookTitle, bookStoreId, bookBitmap, bookAuthor;
    ImageView backButtonImage, likeSymbol, zoomOutButton;
    Button mostCareButton, newestButton;
    TextView headerTitle, subHeaderTitle;
    QuoteListAdapter2 quoteAdapter;
    /**
     * Starts as mostCare to match the order-0 request in onViewCreated. onClick compares it so
     * that tapping the already active tab does nothing.
     */
    CurrentTab currentTab = CurrentTab.mostCare;

    @Override
    public final void g_() {
        // Always opens the card at adapter position 0, the front of the stack, along with the book
        // details read in onCreateView.
        Intent intent = new Intent(getActivity(), FullQuoteViewActivity.class);
        intent.putExtra("quote_obj", quoteAdapter.getQuote(0));
        intent.putExtra("book_store_title", bookTitle);
        intent.putExtra("book_store_author", bookAuthor);
        intent.putExtra("book_store_bitmap", bookBitmap);
        DefaultTracker.getInstance().trackCustomEvent("Book Quotes", "View full quote", quoteAdapter.getQuote(0).highlightId, 1);
        getActivity().startActivity(intent);
    }

    @Override
    public final void onShown() {
        super.onShown();
    }

    @Override
    public final void b() {
        // The millisecond difference is cast to int before dividing, so the result is whole
        // seconds rounded down: 2999 ms gives 2 and logs Short Time, while 3000 ms gives 3 and
        // logs Long Time.
        int viewTime = (int) (System.currentTimeMillis() - quoteAdapter.skipStartTime) / 1000;
        DefaultTracker.getInstance().trackCustomEvent("See Highlight", viewTime > 2 ? "Long Time" : "Short Time", quoteAdapter.getQuote(0).highlightId, 0);
        // Logs the id of the card that will be in front next, or the text "null" when there is no
        // second card.
        DefaultTracker.getInstance().trackCustomEvent("Book Quotes", "Swipe to next", quoteAdapter.getQuote(1) != null?quoteAdapter.getQuote(1).highlightId:"null", 1);
        // Removing index 0 pops the front card; the size check keeps an empty list from throwing.
        if (quoteAdapter.quoteResponses.size() > 0) {
            quoteAdapter.quoteResponses.remove(0);
            quoteAdapter.notifyDataSetChanged();
        }
        // Both timers restart, so the next card's like and skip timings measure from the moment it
        // reaches the front.
        quoteAdapter.viewStartTime = System.currentTimeMillis();
        quoteAdapter.skipStartTime = System.currentTimeMillis();
        // Shows the share of the full list already swiped, in integer percent: with 10 quotes and
        // 7 left, 7*100/10 = 70 and the bar shows 30.
        progressBar.setProgress(100 - ((quoteAdapter.getCount() * 100) / bookQuotes.quoteResponses.size()));
        // Once every card is gone, the stack is refilled with the full list and the bar is reset,
        // so the deck loops instead of ending empty.
        if (quoteAdapter.getCount() == 0) {
            quoteAdapter.setQuotes(bookQuotes.quoteResponses);
            progressBar.setProgress(0);
        }
    }

    @Override
    public final void a(Object data) {
        QuoteResponse currentQuote = (QuoteResponse) data;
        // Quotes already marked liked (isLike == 1) are skipped, so a second like sends no request
        // and plays no animation.
        if (currentQuote.isLike != 1) {
            BitmapUtils.playLikeAnimation(likeSymbol);
            Analytics.init(getActivity().getApplication());
            // Measured from viewStartTime, which b() resets when a card reaches the front, with
            // the same whole-second rounding as there.
            int viewTime = (int) (System.currentTimeMillis() - quoteAdapter.viewStartTime) / 1000;
            DefaultTracker.getInstance().trackCustomEvent("Like Highlight", viewTime > 2 ? "Long Time" : "Short Time", currentQuote.highlightId, 0);
            // The reply comes back to responseReceived, which acts only on getBookQuotes, so
            // nothing is done with it here.
            webservice.likeHighLight(String.valueOf(currentQuote.highlightId), 1, WebserviceResponse.class, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_quotes_fragment, container, false);
        swipeView = (SwipeFlingAdapterView) view.findViewById(R.id.frame);
        quoteAdapter = new QuoteListAdapter2(getActivity(), R.layout.quote_card_item_layout);
        quoteAdapter.quotesFragment = this;
        swipeView.setAdapter(quoteAdapter);
        swipeView.setFlingListener(this);
        swipeView.setOnItemClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.quote_progress);
        bookTitle = getActivity().getIntent().getStringExtra("book_store_title");
        bookAuthor = getActivity().getIntent().getStringExtra("book_store_author");
        bookBitmap = getActivity().getIntent().getStringExtra("book_store_bitmap");
        bookStoreId = getActivity().getIntent().getStringExtra("book_store_id");
        newestButton = (Button) view.findViewById(R.id.newest_button);
        mostCareButton = (Button) view.findViewById(R.id.most_care_button);
        View leftBtn = view.findViewById(R.id.leftBtn);
        backButtonImage = (ImageView) view.findViewById(R.id.leftBtnImg);
        headerTitle = (TextView)view.findViewById(R.id.headerTitleTv);
        zoomOutButton = (ImageView) view.findViewById(R.id.zoomout_button);
        subHeaderTitle = (TextView)view.findViewById(R.id.subHeaderTitleTv);
        likeSymbol = (ImageView)view.findViewById(R.id.like_symbol);
        subHeaderTitle.setVisibility(View.VISIBLE);
        headerTitle.setText(bookTitle);
        subHeaderTitle.setText(bookAuthor);
        // The like icon starts fully transparent; a(Object) passes it to
        // BitmapUtils.playLikeAnimation.
        likeSymbol.setAlpha(0.0F);
        backButtonImage.setImageResource(R.drawable.ic_btn_back);
        newestButton.setText(LocalizedLabel.forKey("buttonLabels").lookup("newest").text());
        mostCareButton.setText(LocalizedLabel.forKey("buttonLabels").lookup("mostCare").text());
        zoomOutButton.setOnClickListener(this);
        newestButton.setOnClickListener(this);
        mostCareButton.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        Analytics.init(getActivity().getApplication());
        return view;
    }

    @Override
    public void onDestroy() {
        // Each quote adapter registers itself on the bus when it is built.
        EventBus.getDefault().unregister(quoteAdapter);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultTracker.getInstance().trackEvent("", "View All Quotes Of Book " + bookTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order 0 is the same request the most-care tab sends, which matches the initial
        // currentTab.
        webservice.getBookQuotes(0, bookStoreId, BookQuotesResponse.class, this);
    }

    @Override
    public void responseReceived(WebserviceResponse response) {
        switch (response.requestType) {
            case getBookQuotes:
                // A failed response leaves the previous state in place, including a swipe view
                // hidden by a tab switch.
                if (response.isSuccess()) {
                    bookQuotes = (BookQuotesResponse) response.responseObject;
                    // Author and title for the cards come from the response, not from the intent
                    // values used in the header.
                    quoteAdapter.bookAuthor = bookQuotes.author;
                    quoteAdapter.bookTitle = bookQuotes.title;
                    quoteAdapter.shareImageUrl = bookBitmap;
                    quoteAdapter.setQuotes(bookQuotes.quoteResponses);
                    // Makes the swipe view visible again after onClick hid it while the new tab's
                    // quotes were loading.
                    swipeView.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 132 && resultCode == Activity.RESULT_OK) {
            // A missing position extra defaults to 0, which restarts the stack with the whole
            // list.
            int itemPosition = data.getIntExtra(AllQuotesActivity.itemPositionKey, 0);
            // The stack resumes at the chosen quote: with 10 quotes and position 4, the 6 quotes
            // from index 4 on are loaded and the bar shows 100 - 60 = 40.
            List<QuoteResponse> prevQuotePosition = bookQuotes.quoteResponses.subList(itemPosition, bookQuotes.quoteResponses.size());
            String posToString = String.valueOf(itemPosition);
            posToString += " size " + String.valueOf(bookQuotes.quoteResponses.size());
            quoteAdapter.setQuotes(prevQuotePosition);
            progressBar.setProgress(100 - ((quoteAdapter.getCount() * 100) / bookQuotes.quoteResponses.size()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                handleBack();
                break;
            case R.id.newest_button:
                // Acts only when switching away from the other tab. The old adapter is
                // unregistered from the bus before it is replaced, and the swipe view stays hidden
                // until responseReceived loads the order-1 quotes.
                if (currentTab == CurrentTab.mostCare) {
                    DefaultTracker.getInstance().trackCustomEvent("Tabs", "Click on a tab", "Mới nhất", 1);
                    EventBus.getDefault().unregister(quoteAdapter);
                    quoteAdapter = new QuoteListAdapter2(getActivity(), R.layout.quote_card_item_layout);
                    swipeView.setAdapter(quoteAdapter);
                    swipeView.setVisibility(View.GONE);
                    webservice.getBookQuotes(1, bookStoreId, BookQuotesResponse.class, this);
                    newestButton.setBackgroundResource(R.drawable.right_selected_tab_style);
                    newestButton.setTextColor(Color.parseColor("#ffffff"));
                    mostCareButton.setBackgroundResource(R.drawable.left_unselected_tab_style);
                    mostCareButton.setTextColor(getResources().getColor(R.color.base_color));
                    currentTab = CurrentTab.newest;
                }
                break;
            case R.id.most_care_button:
                // Mirror of the newest branch, but it requests order 0 and restores the most-care
                // styling.
                if (currentTab == CurrentTab.newest) {
                    DefaultTracker.getInstance().trackCustomEvent("Tabs", "Click on a tab", "Quan tâm nhất", 1);
                    EventBus.getDefault().unregister(quoteAdapter);
                    quoteAdapter = new QuoteListAdapter2(getActivity(), R.layout.quote_card_item_layout);
                    swipeView.setAdapter(quoteAdapter);
                    swipeView.setVisibility(View.GONE);
                    webservice.getBookQuotes(0, bookStoreId, BookQuotesResponse.class, this);
                    mostCareButton.setBackgroundResource(R.drawable.left_selected_tab_style);
                    mostCareButton.setTextColor(Color.parseColor("#ffffff"));
                    newestButton.setBackgroundResource(R.drawable.right_unselected_tab_style);
                    newestButton.setTextColor(getResources().getColor(R.color.base_color));
                    currentTab = CurrentTab.mostCare;
                }
                break;
            case R.id.zoomout_button:
                // Ignored until a quote response has arrived, because the list screen is handed
                // bookQuotes.
                if (bookQuotes == null) break;
                DefaultTracker.getInstance().trackCustomEvent("View All Quotes Of Book", "Open overview", bookQuotes.title, 1);
                Intent intent = new Intent(getActivity(), AllQuotesListActivity.class);
                intent.putExtra("list_quote_obj", bookQuotes);
                // The chosen position comes back through onActivityResult.
                startActivityForResult(intent, AllQuotesActivity.requestCode);
                break;
        }
    }

    @Override
    public final String getTitle() {
        return bookTitle;
    }

    /**
     * Records which tab's quotes are loaded, so onClick can ignore taps on the active tab.
     */
    static enum CurrentTab{newest, mostCare}
}
