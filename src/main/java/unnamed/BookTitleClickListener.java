/*
 * When a book title in the bookmark list is clicked, logs a tracker event and opens the reader for
 * that book from the adapter's context with no bookmark.
 */
package unnamed;

import android.view.View;

import tiki.vn.ebook.activity.ReaderActivity;

final class BookTitleClickListener implements View.OnClickListener {
    final BookmarkListAdapter owner;
    final Book book;

    BookTitleClickListener(BookmarkListAdapter adapter, Book bookObj) {
        this.owner = adapter;
        this.book = bookObj;
    }

    @Override
    public final void onClick(View v) {
        DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list", "Click on book title", Integer.valueOf(1));
        ReaderActivity.startReader(this.owner.context, this.book, null);
    }
}
