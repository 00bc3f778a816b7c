/*
 * Queues one full sync pass on the application's job manager. The pass covers bookmark uploads and
 * deletions for each book with a server id, a download of the book list, uploads of books not yet
 * on the server, delete jobs for stored books, and finally an EndSynchronizeWorker. Every method
 * only enqueues jobs in the background and the work happens later in the queue, so the order here
 * is the order of enqueueing, not of completion.
 */
package tiki.vn.ebook.webservice;

import com.path.android.jobqueue.JobManager;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

import unnamed.Book;
import unnamed.BookLibrary;
import unnamed.Bookmark;
import unnamed.BookmarkPageQuery;

public class SynchronizationManager {
    public static void synchronize() {
        synchronizePutBookmarks();
        syncDownBooks();
        syncUpNewBooks();
        syncUpNewUpdateBooks();

        // Queued last, so the end job follows every job added above.
        endSync();
    }

    public static void syncDownBooks() {
        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new GetBooksWorker());
    }

    public static void syncUpNewBooks() {
        BookLibrary bookLibrary = (BookLibrary) CustomAndroidApplication.getInstance().session;
        List<Book> books = bookLibrary.getAllBookRecords();
        JobManager jobManager = CustomAndroidApplication.getInstance().jobManager;
        for (Book book : books) {
            // Only books with no server id, status 1 and a non-null source other than the one
            // excluded value are uploaded, identified by file id.
            if (book.serverId == null || book.serverId.length() == 0) {
                if (book.status == 1 && book.getSource() != null && !book.getSource().equals("smke")) {
                    jobManager.addJobInBackground(new PostBookWorker(book.fileId));
                }
            }
        }
    }

    public static void syncUpNewUpdateBooks() {
        // New_Update
        BookLibrary bookLibrary = (BookLibrary) CustomAndroidApplication.getInstance().session;
        List<Book> books = bookLibrary.getStoredBooks();
        JobManager jobManager = CustomAndroidApplication.getInstance().jobManager;
        for (Book book : books) {
            // Each stored book gets its own delete job, keyed by its local id as text.
            jobManager.addJobInBackground(new DeleteBookWorker(String.valueOf(book.id)));
        }
    }

    public static void synchronizePutBookmarks() {
        BookLibrary library = (BookLibrary) CustomAndroidApplication.getInstance().session;
        List<Book> books = library.getBookRecords();
        for (Book b : books) {
            // Books without a server id are skipped, since both jobs address the book by serverId.
            if (b.serverId != null && b.serverId.length() != 0) {
                JobManager jobManager = CustomAndroidApplication.getInstance().jobManager;
                {
                    List<Bookmark> bookmarkList = new ArrayList<Bookmark>();

                    //divide pages
                    BookmarkPageQuery query = new BookmarkPageQuery(b, 100, 1);
                    while (true) {
                        List<Bookmark> actives = library.getActiveBookmarks(query);
                        if (actives == null || actives.size() == 0) {
                            break;
                        }
                        bookmarkList.addAll(actives);
                        query = query.nextPage();
                    }

                    // No job is queued when a book has nothing to send.
                    if (bookmarkList.size() > 0) {
                        PutBookmarkWorker worker = new PutBookmarkWorker(b.serverId, bookmarkList);
                        jobManager.addJobInBackground(worker);
                    }
                }

                {
                    List<Bookmark> bookmarkArrayList = new ArrayList<Bookmark>();

                    //divide pages
                    BookmarkPageQuery query = new BookmarkPageQuery(b, 100, 2);
                    while (true) {
                        List<Bookmark> actives = library.getBookmarksByStatus(query);
                        if (actives == null || actives.size() == 0) {
                            break;
                        }
                        bookmarkArrayList.addAll(actives);
                        query = query.nextPage();
                    }

                    if (bookmarkArrayList.size() > 0) {
                        // Every bookmark found by the status query for this book is sent for
                        // deletion in a single job.
                        jobManager.addJobInBackground(new DeleteBookmarkWorker(b.serverId, bookmarkArrayList));
                    }
                }
            }
        }
    }

    public static void syncBookmark(Book book) {
        // Not called by synchronize; queues a fetch of one book's bookmarks by its server id.
        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new GetBookmarkWorker(book.serverId));
    }

    private static void endSync() {
        CustomAndroidApplication.getInstance().jobManager.addJobInBackground(new EndSynchronizeWorker());
    }
}
