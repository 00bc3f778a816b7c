package unnamed;

import android.view.View;
import android.widget.ImageView;

import tiki.vn.ebook.widget.VerticalProgressBar;

/** A shelf entry for one book, with the state of its row (download progress, selection). */
public class DownloadRequest extends BookItem {
    private final Book book;
    public int progress;
    public boolean active;
    public boolean selected;
    public VerticalProgressBar progressBar;
    public ImageView coverView;
    public View placeholderView;

    public DownloadRequest(Book book) {
        this.book = book;
    }

    public static LocalizedLabel getStrings() {
        return LocalizedLabel.forKey("library");
    }

    @Override
    public Book getBook() {
        return book;
    }

    @Override
    public String getTitle() {
        return book == null || book.getTitle() == null ? "" : book.getTitle();
    }

    /** The file's folder. */
    @Override
    public String getSubtitle() {
        BookFile parent = book == null || book.bookFile == null ? null : book.bookFile.getParent();
        return parent == null ? "" : parent.getName();
    }

    public String getBookName() {
        return getTitle();
    }

    public String getFileName() {
        return book == null || book.bookFile == null ? "" : book.bookFile.fileName;
    }

    /** Clears the row's transient state before a menu is shown for it. */
    public void prepare() {
        active = false;
    }
}
