/*
 * Search screen that switches between a suggestion panel (recent searches and top keywords) and a
 * paged result list. Typing shows the suggestions. Pressing Enter, the search button or a
 * suggestion saves the text to history, shows the list and calls loadNextPage, which sends the
 * trimmed query with page + 1 to the web service. Search replies go to the superclass in
 * responseReceived, which then shows either the list or the empty view based on totalResult.
 * Top-keyword replies store up to three keywords locally, and loadTopKeywords reads them back. A
 * changed query clears the results and restarts paging.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mikiapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tiki.vn.ebook.entity.SearchHistory;
import tiki.vn.ebook.webservice.WebserviceUtil;
import tiki.vn.ebook.webservice.response.CategoryDetailResponse;
import tiki.vn.ebook.webservice.response.SearchTopKeywordResponse;
import tiki.vn.ebook.webservice.response.WebserviceResponse;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SearchFragment extends TopListFragment implements View.OnClickListener, View.OnKeyListener {
    EditText searchEditText;
    TextView historyTitle;
    View emptyView;
    /**
     * Created in onCreateView; getSearchHistory reads from it and saveSearchHistory writes to it.
     */
    SearchHistoryDao searchHistoryStore;
    String[] sampleKeywords = {"Ng\u01b0\u1eddi c\u0169 c\u00f2n th\u01b0\u01a1ng", "nguoi cu con yeu", "nguoi cu nguoi cu", "nguoi dan ba hoa da"};
    /**
     * Its suggestions list is replaced whenever the search text is cleared.
     */
    SearchSuggestionAdapter historyAdapter;
    WebserviceUtil webservice;
    ImageButton clearButton;
    LinearLayout suggestionLayout;
    private SearchSuggestionAdapter topKeywordAdapter;
    private SearchKeywordDao topKeywordStore;
    private ListView historyList;
    private ListView topKeywordList;
    /**
     * The query of the last request, compared case-insensitively to decide whether to continue
     * paging or restart. It is reset to "" on failure so the next attempt starts fresh.
     */
    private String lastQuery = "";
    private ImageView cancelButton;
    private TextView topSearchTitle;
    /**
     * The latest successful search response; it must be non-null before the "no more pages" check
     * in loadNextPage applies.
     */
    private CategoryDetailResponse categoryResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookstore_search_layout, container, false);
        initViews(view);

        searchHistoryStore = new SearchHistoryDao();
        topKeywordStore = new SearchKeywordDao();

        // On API 21 and above, the status bar is drawn in the app's base color instead of staying
        // translucent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getActivity().getResources().getColor(R.color.base_color));
        }

        // load top search
        webservice = new WebserviceUtil(getActivity());
        // The reply only updates local storage; loadTopKeywords shows whatever is stored, so newly
        // fetched keywords appear on the next load.
        webservice.getSearchTopKeyword(SearchTopKeywordResponse.class, this);

        // The cancel button is hidden on this screen.
        view.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
        // init view

        clearButton = (ImageButton) view.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        searchEditText = (EditText) view.findViewById(R.id.searchTextTv);
        // Any edit shows the suggestion panel and hides the results and the empty view. Non-empty
        // text shows the clear button. Empty text reloads up to three history entries, refetches
        // top keywords, redraws the stored ones, and blanks the history title when there is no
        // history.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                suggestionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                String query = searchEditText.getText().toString();
                if (!query.equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    historyAdapter.suggestions = getSearchHistory();
                    historyAdapter.notifyDataSetChanged();

                    // load top keyword
                    webservice.getSearchTopKeyword(SearchTopKeywordResponse.class, SearchFragment.this);

                    // display top
                    loadTopKeywords();

                    if (historyAdapter.suggestions.size() == 0) {
                        historyTitle.setText("");
                    } else {
                        historyTitle.setText(
                                LocalizedLabel.forKey("searchTitle").lookup("searchHistory").text()
                        );
                    }

                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnKeyListener(this);
        searchEditText.setHint(LocalizedLabel.forKey("searchView").lookup("searchHint").text());

        cancelButton = (ImageView) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        ImageButton searchButton = (ImageButton) view.findViewById(R.id.btn_search_text);
        searchButton.setOnClickListener(this);
        // The result rows use a light gray background.
        adapter = new RatedBookListAdapter(this, this, Color.rgb(240, 240, 240));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // add scroll listener for book grid
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A touch scroll turns on the fade-in display preference, and images load only
                // while the list is idle.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    UserPreferences.setFadeInDisplayer(true);
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        //load search top keywords view
        loadTopKeywords();

        // load search history view
        historyAdapter = new SearchSuggestionAdapter(getActivity(), getSearchHistory());
        historyList.setAdapter(historyAdapter);
        // Tapping a history entry fills the box, saves it again, shows the result list and starts
        // the search.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DefaultTracker.getInstance().trackCustomEvent("Search", "Click on recent keyword", historyAdapter.suggestions.get(position), 1);
                searchEditText.setText(historyAdapter.suggestions.get(position));
                saveSearchHistory();
                suggestionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadNextPage();
            }
        });

        // set title
        if (historyAdapter.suggestions.size() == 0) {
            // With no history, the title stays empty so the empty list has no heading.
            historyTitle.setText("");
        } else {
            historyTitle.setText(
                    LocalizedLabel.forKey("searchTitle").lookup("searchHistory").text()
            );
        }

        listView.setVisibility(View.VISIBLE);
        // Assigned after the text watcher is attached; the watcher only reads it on later edits.
        emptyView = view.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);

        TextView messageTv = (TextView) view.findViewById(R.id.messageTv);
        messageTv.setText(LocalizedLabel.forKey("commonMessage").lookup("searchBookNone").text());

        TextView okButton = (TextView) view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
        // The link label is underlined through HTML markup.
        okButton.setText(Html.fromHtml("<u>" + LocalizedLabel.forKey("commonMessage").lookup("sendAddBook").text() + "</u>"));
        Analytics.init(getActivity().getApplication());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultTracker.getInstance().trackEvent("", "Search");
    }

    /**
     * Returns at most the first three entries, in the order the store gives them; a null store
     * result yields an empty list.
     */
    final List<String> getSearchHistory() {
        List<String> histories = new ArrayList<String>();
        List<SearchHistory> temp = searchHistoryStore.getSearchHistory();

        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
                if (i >= 3) break;
                histories.add(temp.get(i).getData());
            }
        }
        return histories;
    }

    /**
     * Acts only when stored keywords exist; otherwise the list and title keep their current state.
     * Each call builds a new adapter, and the click handler uses this call's keyword list.
     */
    final void loadTopKeywords() {
        final ArrayList<String> topKeywords = topKeywordStore.getRecentKeywords();

        // keywords
        if (topKeywords != null && topKeywords.size() > 0) {
            topKeywordAdapter = new SearchSuggestionAdapter(getActivity(), topKeywords);
            topKeywordList.setAdapter(topKeywordAdapter);
            topKeywordList.setVisibility(View.VISIBLE);
            topSearchTitle.setVisibility(View.VISIBLE);
            topSearchTitle.setText(
                    LocalizedLabel.forKey("searchTitle").lookup("searchTopKeyword").text()
            );

            // set up click
            topKeywordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    DefaultTracker.getInstance().trackCustomEvent("Search", "Click on popular keyword", topKeywords.get(position), 1);
                    searchEditText.setText(topKeywords.get(position));
                    saveSearchHistory();
                    suggestionLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    loadNextPage();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focusing the box and asking for the soft keyboard lets the user type immediately.
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Pull-to-refresh is attached to the result list but disabled.
     */
    @Override
    public final void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        historyList = (ListView) view.findViewById(R.id.search_history_list);
        topKeywordList = (ListView) view.findViewById(R.id.top_search_list);
        topSearchTitle = (TextView) view.findViewById(R.id.top_search_textview);
        suggestionLayout = (LinearLayout) view.findViewById(R.id.suggestion_layout);
        historyTitle = (TextView) view.findViewById(R.id.search_history_textview);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.swipe_container);
        // Now setup the PullToRefreshLayout
        PtrBuilder setup = PtrAttacher.from(getActivity());
        setup.options = ConfigBuilder.create()
                .headerTransformer(new DefaultPullConfig()).options;
        PtrBuilder attached = setup.pullableViews(listView);
        attached.listener = this;
        attached.useViewDelegate(ListView.class, new GridViewSetup()).setup(refreshLayout);


        refreshLayout.setEnabled(false);

    }

    @Override
    public final String getTitle() {
        return "";
    }

    /**
     * Returns silently when offline, when the query is empty after trimming, or when a request is
     * in flight. If the same query has no next page, it stops. A query that differs ignoring case
     * clears the results and resets page, so "abc" followed by "ABC" continues paging instead of
     * restarting.
     */
    @Override
    public void loadNextPage() {

        if (!AppUtils.checkInternetConnection(getActivity())) {
            return;
        }

        String query = searchEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(query) && !loading) {
            if (categoryResponse != null && lastQuery.equalsIgnoreCase(query) && !haveNextPage()) {
                return;
            }

            if (!lastQuery.equalsIgnoreCase(query)) {
                adapter.clear();
                page = 0;
            }

            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed so the results are visible.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            lastQuery = query;

            showLoading();
            // Only the first page of a query is tracked as a search event.
            if (page == 0)
                DefaultTracker.getInstance().trackCustomEvent("Search", "Search", searchEditText.getText().toString(), 1);
            webservice.searchCategory(query, page + 1,
                    CategoryDetailResponse.class, this);
            loading = true;
        }
    }

    /**
     * Empty because paging in this screen goes only through loadNextPage.
     */
    @Override
    public void loadPage(int pageNumber) {
    }

    /**
     * A successful search is first handled by the superclass, which consumes the results. A zero
     * totalResult swaps the list for the empty view, and the product-search tracker gets the query
     * and count when it exists. A failure clears lastQuery and the spinner. A successful
     * top-keyword reply stores at most its first three keywords with today's date.
     */
    @Override
    public void responseReceived(WebserviceResponse response) {
        switch (response.requestType) {
            case searchCategory:
                if (response.isSuccess()) {
                    super.responseReceived(response);
                    CategoryDetailResponse res = (CategoryDetailResponse) response.responseObject;
                    categoryResponse = res;
                    suggestionLayout.setVisibility(View.GONE);
                    if (res.totalResult == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    if (Analytics.searchTracker != null) {
                        Analytics.searchTracker.trackProductSearch(lastQuery, "", res.totalResult + "");
                    }
                } else {
                    lastQuery = "";
                    hideLoading();
                }
                break;
            case getSearchTopKeyWord:
                if (response.isSuccess()) {
                    SearchTopKeywordResponse top = (SearchTopKeywordResponse) response.responseObject;
                    List<String> keywords = top.topKeywords;
                    if (keywords != null && keywords.size() > 0) {
                        Calendar rightNow = Calendar.getInstance();
                        // Dates are stored as day, abbreviated month and four-digit year, the same
                        // format saveSearchHistory uses.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                        String currentDate = sdf.format(rightNow.getTime());
                        for (int i = 0; i < 3 && i < keywords.size(); i++) {
                            topKeywordStore.saveKeyword(keywords.get(i), currentDate);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The clear button empties the box, which fires the text watcher to redraw the
        // suggestions. The search button searches, the ok button opens the thank-you dialog, and
        // cancel acts as back.
        switch (v.getId()) {
            case R.id.btn_clear:
                searchEditText.setText("");
                break;

            case R.id.btn_search_text:
                saveSearchHistory();
                suggestionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadNextPage();
                break;
            case R.id.ok_button:
                ThankYouAddBookDialog t = new ThankYouAddBookDialog(getActivity());
                t.show();
                break;
            case R.id.cancel_btn:
                handleBack();
                break;
        }
    }

    /**
     * Saves the raw, untrimmed text with today's date, whereas loadNextPage searches the trimmed
     * text.
     */
    final void saveSearchHistory() {
        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDate = sdf.format(rightNow.getTime());
        searchHistoryStore.saveSearch(searchEditText.getText().toString(), currentDate);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Acts on the Enter key release only, so one press searches once. Returning false lets the
        // event continue to the EditText's own handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            saveSearchHistory();
            suggestionLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            loadNextPage();
        }
        return false;
    }

    @Override
    public final void onHidden() {
        // The keyboard is closed before the fragment is hidden so it does not stay open over other
        // screens.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        super.onHidden();
    }
}
