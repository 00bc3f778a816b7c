/*
 * Job that fetches one book from the webservice and merges its bookmarks into the local library.
 * onRun returns quietly on a null or unsuccessful response. mergeDownContents finds the local book
 * by file id, points each bookmark at it, and updates or inserts the bookmark by server id.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import tiki.vn.ebook.entity.BookmarkDTO;
import tiki.vn.ebook.entity.HighlightingStyle;
import tiki.vn.ebook.webservice.response.GetBookResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Book;
import unnamed.BookLibrary;

public class GetBookmarkWorker extends BaseWorker {
    private static final long serialVersionUID = -7957701355996767057L;
    private String bookId;

    public GetBookmarkWorker(String bookId) {
        super(new Params(Priority.HIGH).groupBy("webservice_sync"));
        this.bookId = bookId;
    }

    @Override
    public void onRun() {

        /**
         * fetch bookmarks only
         */
        GetBookResponse response = WebserviceManager.getEbook(bookId);
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            mergeDownContents(response);
        }

    }

    private void mergeDownContents(GetBookResponse response) {
        BookLibrary bookLibInstance = (BookLibrary) CustomAndroidApplication.getInstance()
                .session;

        Book book = bookLibInstance.getBookByFileId(response.bookId);
        // Nothing is merged when the book is not in the local library or the response has no
        // bookmark list.
        if (book == null || response.bookmarks == null) {
            return;
        }
        for (BookmarkDTO b : response.bookmarks) {
            // Bookmarks without a server id are skipped, since matching against existing rows uses
            // serverId.
            if (b.serverId == null) {
                continue;
            }
            b.bookId = String.valueOf(book.id);
            // The style is matched by name; if no local style has that name, the id sent by the
            // server is kept.
            if (b.highlightStyle != null) {
                HighlightingStyle highlightingStyle = bookLibInstance.getStyleByName(b.highlightStyle
                        .getName());
                if (highlightingStyle != null) {
                    b.highlightStyle.id = highlightingStyle.id;
                }
            }
            // Types 0 and 1 are stored with modified 0 and status 1; other types keep the values
            // the server sent.
            if (b.type == 0 || b.type == 1) {
                b.modified = 0;
                b.status = 1;
            }
            if (bookLibInstance.getBookmark(b.serverId) != null) {
                /**
                 * bookmark exists, update it
                 */
                bookLibInstance.addBookmarkRecord(b.generateBookmark());
            } else {
                // New rows get an empty string in place of null text; updated rows keep whatever
                // the server sent.
                if (b.bookmarkText == null) {
                    b.bookmarkText = "";
                }
                bookLibInstance.insertBookmark(b.generateBookmark());
            }
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onCancel() {

    }

}
