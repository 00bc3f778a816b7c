/*
 * Job that pulls books changed since the last sync time, merges them and their bookmarks into the
 * local database, advances the stored sync time, and posts SYNC_CONTENT on the main thread.
 * Merging runs inside one SQLite transaction. Known books are rewritten with server fields, and
 * unknown ones get a file record and a book row. Each book's bookmarks are updated or inserted by
 * server id. Ids of newly created books go to saveBookOrder after the transaction closes.
 * SYNC_CONTENT is posted whether or not the request succeeded.
 */
package tiki.vn.ebook.webservice;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Process;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.entity.BookDTO;
import tiki.vn.ebook.entity.BookmarkDTO;
import tiki.vn.ebook.entity.HighlightingStyle;
import tiki.vn.ebook.webservice.WebserviceEvent.WebserviceEventCase;
import tiki.vn.ebook.webservice.response.GetBooksResponse;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.AppContext;
import unnamed.Book;
import unnamed.BookDao;
import unnamed.BookDatabaseHelper;
import unnamed.BookFileInfo;
import unnamed.BookFileNames;
import unnamed.BookLibrary;
import unnamed.FileSource;
import unnamed.SyncTimestamp;

public class GetBooksWorker extends BaseWorker {

    private static final long serialVersionUID = -4070424388561762290L;
    /**
     * Captured when the job is built. It is read at run time for the request and written only when
     * the server returns a positive sync time.
     */
    private SyncTimestamp lastSyncTime;
    int count = 0;

    public GetBooksWorker() {
        super(new Params(Priority.HIGH).requireNetwork().groupBy("webservice_sync"));
        lastSyncTime = AppContext.getLastSyncTime();
    }

    @Override
    public void onRun() {

        GetBooksResponse response = WebserviceManager.getEbooksWithLastSyncTime(lastSyncTime.get());
        long initialTime = System.currentTimeMillis();
        if (response != null && response.isSuccess()) {
            // Raises the current thread's priority before the merge.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            ArrayList<BookDTO> bookDTOs = response.items;
            mergeDownContents(bookDTOs);
            // A zero or negative lastSyncTime leaves the stored value unchanged, so the next sync
            // asks from the same point again.
            if (response.lastSyncTime > 0) {
                lastSyncTime.set(response.lastSyncTime);
            }
        }

        // A Handler on the main looper makes the EventBus post run on the UI thread.
        final Handler handler = new Handler(CustomAndroidApplication.getAppContext().getMainLooper());
        new StringBuilder().append(" final time ").append(
                String.valueOf(System.currentTimeMillis() - initialTime));
        handler.post(new Runnable() {

            @Override
            public void run() {
                EventBus.getDefault().post(new WebserviceEvent(WebserviceEventCase.SYNC_CONTENT));
            }
        });
    }

    private void mergeDownContents(ArrayList<BookDTO> bookDTOs) {
        // Null or empty lists return before a transaction is opened, so saveBookOrder is not
        // reached either.
        if (bookDTOs == null || bookDTOs.size() <= 0) {
            return;
        }
        BookDatabaseHelper helper = BookDatabaseHelper
                .getInstance(CustomAndroidApplication.getAppContext());

        SQLiteDatabase db = helper.database;
        db.beginTransaction();

        BookLibrary bookLibInstance = (BookLibrary) CustomAndroidApplication.getInstance()
                .session;

        List<Long> bookIds = new ArrayList<Long>();
        try {

        int size = bookDTOs.size();
        for (int i = 0; i < size; i++) {
            long bodyId = -1;
            BookDTO body = bookDTOs.get(i);
            Book book = bookLibInstance.getBookByFileId(body.serverId);
            // Existing book: a fresh DTO is built from server fields plus the local file id, row
            // id and read flag, then saved over the record with modified 0.
            if (book != null) {
                /**
                 * did download or not
                 */
                bodyId = book.id;
                BookDTO updated = new BookDTO(null, null, body.getTitle(),
                        book.fileId, body.type, body.parentId, body.sortOrder);
                updated.setBookId(String.valueOf(book.id));
                updated.fileURL = body.fileURL;
                updated.serverId = body.serverId;
                updated.coverURL = body.coverURL;

                // Server status 2 trashes the book and stores status 2; any other status stores
                // the local modified value as the status.
                if (body.getStatus() == 2) {
                    updated.setStatus(body.getStatus());
                    bookLibInstance.trashBook(book);
                } else {
                    updated.setStatus(book.modified);
                }
                updated.isRead = book.isRead;
                updated.modified = 0;

                bookLibInstance.insertBook(BookDTO.generateBook(updated));
            } else {
                /**
                 * create file path and make download path if it is not exists
                 */
                String dirStr = BookFileNames.getBooksDirectory();
                // New book: the server's fileURL is appended to the books directory.
                String filePath = dirStr + File.separator + body.fileURL;
                File file = new File(dirStr);
                // Entries whose fileURL resolves outside the books directory, such as one starting
                // with ../, are skipped along with their bookmarks.
                if (!isInsideDirectory(file, new File(filePath))) {
                    continue;
                }
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileSource fs = new FileSource(filePath);
                BookFileInfo fileInfo = BookFileInfo.fromFile(fs);
                fileInfo.isSelected = "1";// isSelected
                long id = bookLibInstance.insertBookRecord(fileInfo.isSelected,
                        fileInfo.bookFilePath, String.valueOf(fileInfo.fileSize));
                // A non-positive id from insertBookRecord leaves bodyId at -1, so this book's
                // bookmarks are skipped below.
                if (id > 0) {
                    BookDTO updated = new BookDTO(null, null, body.getTitle(), String.valueOf(id),
                            body.fileURL, body.serverId, body.coverURL, body.type, body.parentId,
                            body.sortOrder);
                    updated.modified = 0;
                    // New books get status 2 only when the server sends 2, otherwise 0.
                    if (body.getStatus() == 2) {
                        updated.setStatus(2);
                    } else {
                        updated.setStatus(0);
                    }
                    BookDao bookDao = (BookDao) bookLibInstance.getDao(BookDao.class);
                    bodyId = bookDao.insert(updated);
                    updated.setBookId(String.valueOf(bodyId));
                    if (bodyId > 0) {
                        // Each id is inserted at index 0, so the saved order reverses the server
                        // list: for server order A, B, C the list becomes C, B, A.
                        bookIds.add(0, Long.valueOf(bodyId));
                    }
                }
            }

            // Books that produced no local id have no row to attach bookmarks to.
            if (bodyId <= 0) {
                continue;
            }

            int length = body.bookmarks != null ? body.bookmarks.size() : 0;
            for (int k = 0; k < length; k++) {
                BookmarkDTO b = body.bookmarks.get(k);
                if (b.serverId == null) {
                    continue;
                }
                b.bookId = String.valueOf(bodyId);
                if (b.highlightStyle != null) {
                    // Styles are matched by id here, not by name as in GetBookmarkWorker; an
                    // unknown id keeps the server's value.
                    HighlightingStyle highlightingStyle = bookLibInstance.getHighlightingStyle(b.highlightStyle
                            .getId());
                    if (highlightingStyle != null) {
                        b.highlightStyle.id = highlightingStyle.id;
                    }
                }
                // Types 0 and 1 are stored with modified 0 and status 1.
                if (b.type == 0 || b.type == 1) {
                    b.modified = 0;
                    b.status = 1;
                }
                // update bookmark if it is exists
                if (bookLibInstance.getBookmark(b.serverId) != null) {
                    /**
                     * bookmark exists, update it
                     */
                    bookLibInstance.addBookmarkRecord(b.generateBookmark());
                } else {
                    /**
                     * if it is not exist, insert it
                     */
                    if (b.bookmarkText == null) {
                        b.bookmarkText = "";
                    }
                    bookLibInstance.insertBookmark(b.generateBookmark());
                }// end update and insert bookmark
            }// end for bookmarks

        }// end for bookdtos
        // Success is marked only after the whole loop, so an exception rolls back every book and
        // bookmark from this pass; endTransaction in finally closes the transaction either way.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        /**
         * save book order
         */
        bookLibInstance.saveBookOrder(bookIds);

    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first, and the trailing
     * separator stops a sibling such as books2 from matching books. Example: dir /data/books with
     * file /data/books/../x resolves to /data/x, which lacks the /data/books/ prefix, so the
     * result is false. Any IOException also gives false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onCancel() {

    }
}
