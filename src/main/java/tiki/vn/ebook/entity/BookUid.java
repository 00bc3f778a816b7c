/*
 * Links a book id to an identifier value and its type, read from a book_uid row or built directly;
 * all three values are Strings.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

public class BookUid extends BaseDTO {
    public static final String TABLE_NAME = "book_uid";
    public static final String BOOK_ID = "book_id";
    public static final String TYPE = "type";
    public static final String UID = "uid";

    /**
     * type is kept as a free-form String, so this class puts no limit on its values.
     */
    private String bookId, type, uid;

    /**
     * The cursor must be positioned on a row with the book_id, type and uid columns.
     */
    public BookUid(Cursor cur) {
        this.bookId = cur.getString(cur.getColumnIndex(BOOK_ID));
        this.type = cur.getString(cur.getColumnIndex(TYPE));
        this.uid = cur.getString(cur.getColumnIndex(UID));
    }

    public BookUid(String bookId, String type, String uid) {
        this.bookId = bookId;
        this.type = type;
        this.uid = uid;
    }

    public String getBookId() {
        return bookId;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
