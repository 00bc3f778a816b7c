package unnamed;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Finds the book files under a folder for the scan screen. */
public class BookScanner {
    public final TagLogger logger = TagLogger.forClass(BookScanner.class);
    public final DirectorySource source;
    public final String folderPath;
    public SoftReference taskRef;
    public final Listeners listeners = new Listeners();
    private final List<BookItem> results = Collections.synchronizedList(new ArrayList<BookItem>());

    /** Who hears of the scan's books. */
    public static final class Listeners extends ObservableBase {
        public void register(ChangeListener listener) {
            addListener(listener);
        }

        public void unregister(ChangeListener listener) {
            removeListener(listener);
        }

        public void release() {
            listeners.clear();
        }
    }

    public BookScanner(DirectorySource source, String folderPath) {
        this.source = source;
        this.folderPath = folderPath;
    }

    public void reset() {
        results.clear();
    }

    /** The books found so far, as list entries. */
    public List<BookItem> getResults() {
        return results;
    }

    /** A book (not stored yet) for each file of a known type under the folder. */
    public List<Book> listBooks(String folderPath) {
        List<Book> books = new ArrayList<Book>();
        for (FileSource file : source.listFiles(folderPath)) {
            if (FileTypeCollection.instance.typeOf(file) == null) continue;
            try {
                Book book = new Book(file, Book.DEFAULT_INDEX);
                // Not stored yet: the file is keyed by the book's id (-1) until it is imported.
                file.fileId = String.valueOf(book.id);
                books.add(book);
            } catch (BookException e) {
                logger.debug(file.getPath() + ": " + e.getMessage());
            }
        }
        return books;
    }

    void add(Book book) {
        results.add(new DownloadRequest(book));
        listeners.notifyListeners(BookEventType.Added, book);
    }
}
