/*
 * When a bookmark row is clicked, logs a tracker event and opens the reader for the book at that
 * bookmark.
 */
package unnamed;

import android.view.View;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.entity.BookmarkDTO;

final class BookmarkClickListener implements View.OnClickListener {
    final BookmarkListAdapter owner;
    final BookmarkDTO bookmark;
    final Book book;

    BookmarkClickListener(BookmarkListAdapter adapter, BookmarkDTO bookmarkObj, Book bookObj) {
        this.owner = adapter;
        this.bookmark = bookmarkObj;
        this.book = bookObj;
    }

    @Override
    public final void onClick(View v) {
        DefaultTracker.getInstance().trackCustomEvent("Action On List", "Click item in list", "Click on bookmark", Integer.valueOf(1));
        // A new Bookmark is generated from the stored DTO on every click and passed as the
        // reader's starting point.
        Bookmark bm = this.bookmark.generateBookmark();
        ReaderActivity.startReader(this.owner.context, this.book, bm);
    }
}
