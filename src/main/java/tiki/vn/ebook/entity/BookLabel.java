/*
 * A row of the book_label link table, pairing a label id with a book id, both kept as Strings and
 * read from a Cursor.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

public class BookLabel  extends BaseDTO {
    public static final String TABLE_NAME = "book_label";
    public static final String LABEL_ID = "label_id";
    public static final String BOOK_ID = "book_id";

    private String labelId;
    private String bookId;

    /**
     * The cursor must be positioned on a row with both columns.
     */
    public BookLabel(Cursor cur) {
        this.labelId = cur.getString(cur.getColumnIndex(LABEL_ID));
        this.bookId = cur.getString(cur.getColumnIndex(BOOK_ID));
    }

    public String getLabelId() {
        return labelId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * For example, "label_id" becomes "book_label.label_id" for use in joined queries.
     */
    public static String getColName(String colName) {
        return BaseDTO.getTableColName(TABLE_NAME, colName);
    }

}
