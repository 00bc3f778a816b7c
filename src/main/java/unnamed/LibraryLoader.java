package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Builds the shelf lists from the library: all books, or the ones being read. */
public class LibraryLoader {
    private final BookLibrary library;
    private volatile List<BookItem> books = new ArrayList<BookItem>();
    /** The library itself: its listeners hear of books added, changed and removed. */
    public final ObservableBase listeners;

    public LibraryLoader(BookLibrary library) {
        this.library = library;
        this.listeners = library;
    }

    public List<BookItem> getBooks() {
        return books;
    }

    private static List<BookItem> wrap(List<Book> list) {
        List<BookItem> items = new ArrayList<BookItem>(list.size());
        for (Book book : list) items.add(new DownloadRequest(book));
        return items;
    }

    /** All top-level books. */
    public void loadLibrary() {
        books = wrap(library.getAllBooks());
    }

    public void refresh() {
        loadLibrary();
    }

    /** The books being read that are not archived. */
    public void loadReadingBooks() {
        books = wrap(library.getReadBooks());
    }

    public void load() {
        loadReadingBooks();
    }
}
