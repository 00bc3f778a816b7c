/*
 * One visited_hyperlink row pairing a book id with a hyperlink id; the constants name the table
 * and its two columns.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

public class VisitedHyperlink {
    public static final String TABLE_NAME = "visited_hyperlink";
    public static final String BOOK_ID = "book_id";
    public static final String HYPERLINK_ID = "hyperlink_id";

    /**
     * Book id
     */
    private String bookId;

    /**
     * Hyperlink id
     */
    private String hyperlinkId;

    /**
     * The cursor must already sit on a row, and its projection must include both book_id and
     * hyperlink_id, since getColumnIndex gives -1 for a missing column.
     */
    public VisitedHyperlink(Cursor cursor) {
        bookId = cursor.getString(cursor.getColumnIndex(BOOK_ID));
        hyperlinkId = cursor.getString(cursor.getColumnIndex(HYPERLINK_ID));
    }

    public VisitedHyperlink(String bookId, String hyperlinkId) {
        this.bookId = bookId;
        this.hyperlinkId = hyperlinkId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getHyperlinkId() {
        return hyperlinkId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setHyperlinkId(String hyperlinkId) {
        this.hyperlinkId = hyperlinkId;
    }
}
