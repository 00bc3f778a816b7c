/*
 * Searches the text of the open EPUB book for a query and lists each matching line with the lines
 * around it. The query from the intent is searched at once. A new query, sent by the enter key or
 * the search button, first resets all state through initResults. startSearch counts the matches,
 * loads the token index's line set into matchIndexes and collects the first page. reloadResults
 * collects the next page, starting from offset. Every task captures the matchIndexes list it
 * started with and drops its work if initResults has replaced that list since, so an old search
 * cannot add rows to a newer one. collectMatches and initResults touch the shared list and counter
 * while holding the activity's lock.
 */
package tiki.vn.ebook.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mikiapp.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import tiki.vn.ebook.entity.SearchResult;

import unnamed.Analytics;
import unnamed.AsyncTask;
import unnamed.EpubBook;
import unnamed.OrientationUtil;
import unnamed.ProcessLoadingDialogAlt;
import unnamed.ReaderController;
import unnamed.ScreenManager;
import unnamed.SearchHelper;
import unnamed.SearchResultAdapter;
import unnamed.Span;
import unnamed.StateListener;
import unnamed.StringHelper;
import unnamed.TagLogger;
import unnamed.TokenIndex;

public class SearchActivity extends ListActivity implements View.OnClickListener {

	/**
	 * Number of matchIndexes entries that one collectMatches call walks through.
	 */
	private final int pageSize = 20;
	ProcessLoadingDialogAlt progressDialog;
	ReaderController engine;
	ArrayList<SearchResult> results;
	/**
	 * Used as a count of lines of context on each side of a hit; see collectMatches.
	 */
	public static final Integer CONTEXT_WORDS = Integer.valueOf(8);
	SearchResultAdapter resultAdapter;
	/**
	 * Position in matchIndexes of the next entry to process. It advances by one per entry, whether
	 * or not the entry produced a hit.
	 */
	public int offset;
	public ArrayList<Integer> matchIndexes;
	String query;
	EditText searchInput;
	SmoothProgressBar progressBar;
	LinearLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		progressBar = (SmoothProgressBar) findViewById(R.id.navProgress);
		progressBar.setVisibility(View.INVISIBLE);
		engine = (ReaderController) ScreenManager.instance;
		initResults();
		query = getIntent().getStringExtra("tiki.vn.reader.search.pattern");
		searchInput = (EditText) findViewById(R.id.searchTextTv);
		searchInput.setText(query);
		searchInput.setSelection(searchInput.getText().length());
		startSearch(query);
		// The field cannot take focus until it is tapped, so no keyboard opens on arrival. Tapping
		// it (the searchTextTv case in onClick) makes it focusable and shows the keyboard.
		searchInput.setFocusableInTouchMode(false);
		searchInput.setOnClickListener(this);
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					String text = searchInput.getText().toString().trim();
					// Only a key release of Enter with non-empty text that differs from the
					// current query, ignoring case, starts a new search.
					if (text != null && text.length() > 0 && !text.equalsIgnoreCase(query.trim())) {
						hideKeyboard();
						results.clear();
						initResults();
						query = text;
						startSearch(query);
					}
				}
				return false;
			}
		});
		((ImageButton) findViewById(R.id.btn_search_text)).setOnClickListener(this);
		container = (LinearLayout) findViewById(R.id.searchViewContainer);
		container.setBackgroundColor(Color.TRANSPARENT);
		TagLogger.forClass(getClass());
	}

	@Override
	protected void onStart() {
		super.onStart();
		OrientationUtil.restoreOrientation(this, getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		OrientationUtil.restoreOrientation(this, intent);
	}

	/**
	 * Walks the window from offset to offset + pageSize, clipped to the list size. For example,
	 * offset 40 with 45 entries walks entries 40 to 44 and leaves offset at 45. For each chunk it
	 * selects the chunk in SearchHelper and reads its line indexes, lines and spans. Each
	 * candidate line is lowercased with the Vietnamese locale, stripped of diacritics and of HTML,
	 * then tested for the lowercased query as a substring. The callers pass a pattern that is
	 * already stripped of diacritics.
	 */
	private void collectMatches(String query) {
		synchronized (this) {
			TokenIndex tokenIndex = ((EpubBook) this.engine.pageView).tokenIndex;
			int i = this.offset;
			int j = i + this.pageSize;
			if (j > this.matchIndexes.size())
				j = this.matchIndexes.size();
			List<Integer> indices = this.matchIndexes.subList(i, j);
			for (Integer chunkIndex : indices) {
				SearchHelper.select(tokenIndex, chunkIndex.intValue());
				ArrayList<Integer> line_indexes = SearchHelper.lineIndexes();
				ArrayList lines = SearchHelper.lines();
				ArrayList<Span> spans = SearchHelper.spans();
				for (int k = 0; k < line_indexes.size(); k++) {
					int position = line_indexes.get(k).intValue();
					String str = ((String) lines.get(position)).toLowerCase(new Locale("vi"));
					str = StringHelper.stripDiacritics(str);
					str = Html.fromHtml(str).toString();
					String s = "";
					if (str.indexOf(query.toLowerCase(new Locale("vi"))) >= 0) {
						// Context: up to CONTEXT_WORDS lines on each side of the match
						int from = Math.max(position - CONTEXT_WORDS.intValue(), 0);
						int to = Math.min(position + CONTEXT_WORDS.intValue(), lines.size());
						for (int l = from; l < to; l++)
							s = s + " " + (String) lines.get(l);
						SearchResult searchResult = new SearchResult(chunkIndex, position, s);
						searchResult.textMark = ((Span) spans.get(k));
						this.results.add(searchResult);
					}
				}
				this.offset++;
			}
			return;
		}
	}

	final void startSearch(final String query) {
		// This snapshot tells the task later whether initResults has started a newer search.
		final ArrayList<Integer> taskIndexes = matchIndexes;
		new AsyncTask(new StateListener() {
			private boolean noResults;
			private int matchCount;

            @Override
            public void onUpdate() {
                // A zero count marks the search as empty and skips collection. Otherwise the token
                // index's lines are appended in set order and the first page is collected while
                // the lock is held.
                String pattern = StringHelper.stripDiacritics(query).trim();
                matchCount = ((EpubBook) engine.pageView).countMatches(pattern);
                if (matchCount != 0) {
                    LinkedHashSet<Integer> lines = ((EpubBook) engine.pageView).tokenIndex.getLines();
                    synchronized (SearchActivity.this) {
                        if (SearchActivity.this.matchIndexes != taskIndexes)
                            return;
                        SearchActivity.this.matchIndexes.addAll(lines);
                        collectMatches(pattern);
                    }
                    return;
                } else {
                    noResults = true;
                }
            }

            @Override
            public void onReset() {
                noResults = false;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.clearFocus();
                getListView().requestFocus();
            }

            @Override
            public void onRelease() {
                // A stale task leaves the UI as the newer search set it.
                if (SearchActivity.this.matchIndexes != taskIndexes)
                    return;
                resultAdapter.selectedPosition = matchCount;
                // The bar is hidden 600 ms after results arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.clearFocus();
                        getListView().requestFocus();
                    }
                }, 600);
                if (!noResults) {
                    resultAdapter.addResults(results);
                } else {
                    resultAdapter.headerShown = false;
                    resultAdapter.results.clear();
                    resultAdapter.notifyDataSetChanged();
                }
                // The list background is transparent until the first search finishes, then it
                // turns white.
                container.setBackgroundColor(Color.WHITE);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                getListView().requestFocus();
                if (Analytics.tracker != null) {
                    // Records the query and its match count, but only when a tracker exists.
                    Analytics.tracker.trackCustomEvent("Reading", "Search", query, Integer.valueOf(matchCount));
                }
            }
        }).execute(new Void[0]);
	}

	@Override public void onBackPressed() {
		((EpubBook) this.engine.pageView).close();
		super.onBackPressed();
	}

	/**
	 * Collects the page after the current offset and appends it to the adapter. visibility decides
	 * whether the progress bar is shown.
	 */
	public final void reloadResults(final boolean visibility) {
		final ArrayList<Integer> taskIndexes = matchIndexes;
		new AsyncTask(new StateListener() {
			private String pattern;

			@Override
			public final void onUpdate() {
				synchronized (SearchActivity.this) {
					if (SearchActivity.this.matchIndexes != taskIndexes)
						return;
					collectMatches(pattern);
				}
			}

			@Override
			public final void onReset() {
				if (visibility) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.clearFocus();
					getListView().requestFocus();
				}
				// onUpdate reads this pattern, so it must be set before collection runs.
				pattern = StringHelper.stripDiacritics(query).trim();
			}

			@Override
			public final void onRelease() {
				if (SearchActivity.this.matchIndexes != taskIndexes)
					return;
				resultAdapter.addResults(results);
				if (visibility) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							progressBar.clearFocus();
							getListView().requestFocus();
						}
					}, 600);
				}
				getListView().requestFocus();
			}
		}).execute(new Void[0]);
	}

	/**
	 * Replacing matchIndexes, rather than clearing it, is what makes running tasks see themselves
	 * as stale. A fresh adapter is set up both as the list adapter and as the item click listener.
	 */
	final void initResults() {
		synchronized (this) {
			results = new ArrayList<>();
			matchIndexes = new ArrayList<>();
			offset = 0;
		}
		resultAdapter = new SearchResultAdapter(this);
		setListAdapter(resultAdapter);
		getListView().setOnItemClickListener(resultAdapter);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			// Compares against query untrimmed, unlike the Enter key handler.
			case R.id.btn_search_text:
				// Searching for nothing, or for the current query again, does nothing.
				if (searchInput.getText().toString().trim().length() == 0
						|| searchInput.getText().toString().trim().equalsIgnoreCase(query))
					break;
				hideKeyboard();
				results.clear();
				initResults();
				query = searchInput.getText().toString().trim();
				startSearch(query);
				break;
			case R.id.searchTextTv:
				searchInput.setFocusableInTouchMode(true);
				searchInput.requestFocus();
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Drops focus and closes the soft keyboard for the search field's window.
	 */
	final void hideKeyboard() {
		searchInput.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}
}
