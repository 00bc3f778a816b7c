package unnamed;

import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

/** Checks one scanned book: one not yet in the library joins the scanner's results. */
public class BookCheckTask {
    public BookCheckTask(BookScanner scanner, Book book) {
        BookLibrary library = (BookLibrary) CustomAndroidApplication.getInstance().session;
        if (library.findBook(book.file) == null) scanner.add(book);
    }
}
