/*
 * A row of the book_tag link table, pairing a tag id with a book id, both kept as Strings and read
 * from a Cursor.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

import unnamed.StringHelper;

public class BookTag extends BaseDTO {
    public static final String TABLE_NAME = "book_tag";
    public static final String TAG_ID = "tag_id";
    public static final String BOOK_ID = "book_id";

    private String tagId;
    private String bookId;

    /**
     * The cursor must be positioned on a row that holds both columns.
     */
    public BookTag(Cursor cur) {
        this.tagId = cur.getString(cur.getColumnIndex(TAG_ID));
        this.bookId = cur.getString(cur.getColumnIndex(BOOK_ID));
    }

    public String getTagId() {
        return tagId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Qualifies the column with "book_tag" by joining the two parts with "." through StringHelper.
     */
    public static String getColName(String colName) {
        return StringHelper.join(".", new String[] {TABLE_NAME, colName});
    }
}
