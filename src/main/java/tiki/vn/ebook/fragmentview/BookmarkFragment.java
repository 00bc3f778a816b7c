/*
 * Lists the current book's bookmarks and opens one on tap. onActivityCreated decodes the book from
 * the activity intent. onStart then builds the adapter and starts an Initializer thread, which
 * loads the bookmarks page by page and posts each page to the UI thread. A tap records the access
 * on the bookmark and saves it, and a main-text bookmark then closes the activity and has the
 * reader show it.
 */
package tiki.vn.ebook.fragmentview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mikiapp.R;

import java.util.Date;
import java.util.List;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.BookmarkAdapter;
import unnamed.AddAllBookmarksRunnable;
import unnamed.AddBookmarkRunnable;
import unnamed.Book;
import unnamed.BookLibrary;
import unnamed.Bookmark;
import unnamed.BookmarkPageQuery;
import unnamed.BookSerializer;
import unnamed.ScreenManager;
import unnamed.ReaderController;

public class BookmarkFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Shared instance for getInstance, created on the first call and reused after that.
	 */
	private static BookmarkFragment instance;

	final BookLibrary bookmarkStore = (BookLibrary) CustomAndroidApplication.getInstance().session;
	private ListView listView;
	/**
	 * volatile because Initializer reads book and the adapter on its own thread, after
	 * onActivityCreated and onStart set them on the UI thread.
	 */
	volatile Book book;
	volatile BookmarkAdapter bookmarkAdapter;

	public static BookmarkFragment getInstance() {
		if (instance == null)
			instance = new BookmarkFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.toc_highlight_listview, null);
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = getActivity().getIntent();
		String bookCode = intent.getStringExtra("tiki.vn.reader.book");
		// Must run before onStart, which builds the adapter only when the book decoded here is
		// non-null.
		this.book = BookSerializer.deserializeBook(bookCode);
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		if (this.book != null) {
			this.bookmarkAdapter = new BookmarkAdapter(this.listView,
					getActivity());
		}
		// The thread starts even without a book; in that case Initializer skips loading.
		new Thread(new Initializer()).start();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, final View view,
			final int position, final long id) {
		Bookmark bookmark = this.bookmarkAdapter.getBookmark(position);
		if (bookmark != null) {
			// accessDate and latestDate share one Date and the counter goes up by one before the
			// bookmark is saved.
			bookmark.accessDate = new Date();
			bookmark.accessCounter += 1;
			bookmark.latestDate = bookmark.accessDate;
			this.bookmarkStore.saveBookmark(bookmark);
            // a bookmark in the book's main text: the reader shows its page and its highlight
            if(bookmark.modelId == null) {
                getActivity().finish();
                int paddingSize = (int) CustomAndroidApplication.getAppContext().getResources().getDimension(R.dimen.quick_popup_height) * 2;
                ReaderController controller = (ReaderController) ScreenManager.instance;
                controller.showHighlight(bookmark);
            }
		} else {
			// When the position yields no bookmark, the one passed in the intent extra is decoded,
			// saved and appended to the list on the UI thread.
			bookmark = BookSerializer.deserializeBookmark(getActivity().getIntent().getStringExtra("tiki.vn.reader.bookmark"));
			if (bookmark != null) {
				this.bookmarkStore.saveBookmark(bookmark);
				BookmarkAdapter adapter = this.bookmarkAdapter;
				adapter.activity.runOnUiThread(new AddBookmarkRunnable(adapter, bookmark));
			}
		}
	}

	class Initializer implements Runnable {
		@Override
		public void run() {
			if (BookmarkFragment.this.book != null) {
				BookmarkPageQuery query = new BookmarkPageQuery(
						BookmarkFragment.this.book, 100, 1);
				// Loads the bookmarks page by page until an empty page comes back
				while (true) {
					List<Bookmark> list = BookmarkFragment.this.bookmarkStore
							.getBookmarks(query);
					if (list.isEmpty()) {
						break;
					}
					BookmarkAdapter adapter = BookmarkFragment.this.bookmarkAdapter;
					// Each page is added on the UI thread because the adapter backs the ListView.
					// Meanwhile the loop keeps fetching while the UI applies the earlier pages.
					adapter.activity.runOnUiThread(new AddAllBookmarksRunnable(adapter, list));
					// next() moves the query on to the following page.
					query = query.next();
				}
			}
			android.app.Activity activity = getActivity();
			if (activity != null) activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}
}
