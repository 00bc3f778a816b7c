/*
 * Job that deletes a book on the server and, on success, sets the local record to selected 0 and
 * modified 2.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.Params;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Book;
import unnamed.BookLibrary;

public class DeleteBookWorker extends BaseWorker {

    private static final long serialVersionUID = -3394680614648477212L;

    private String bookId;

    /**
     * The id is parsed with Long.valueOf at run time, so it must hold a numeric local book id.
     */
    public DeleteBookWorker(String bookFileId) {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("webservice_sync"));
        bookId = bookFileId;
    }

    @Override
    public void onRun() {
        BookLibrary bookLibInstance = (BookLibrary) CustomAndroidApplication.getInstance().session;


        // The record is looked up once for its serverId to send, and again after success to apply
        // the flags.
        if (WebserviceManager.deleteEbook(bookLibInstance.getBookRecord(
                Long.valueOf(bookId)).serverId).isSuccess()) {
            Book book = bookLibInstance.getBookRecord(Long.valueOf(bookId));
            book.selected = 0;
            book.modified = 2;
            bookLibInstance.updateBookRecord(book);
        }

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onCancel() {

    }

}
