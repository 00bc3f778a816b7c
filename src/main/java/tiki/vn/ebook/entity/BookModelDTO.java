/*
 * Holds a book's stored text model as raw bytes keyed by book id, read from the book_model table's
 * blob column or built directly from values.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

public class BookModelDTO extends BaseDTO{
    public static final String TABLE_NAME = "book_model";
    public static final String BOOK_ID = "book_id";
    public static final String TEXT_MODEL = "text_model";
    public static final String TOC_TREE = "toc_tree";
    public static final String TEXT_MODEL_BLOB = "text_model_blob";

    private String bookId;
    private byte[] textModelData;

    /**
     * Only book_id and text_model_blob are read here; the TEXT_MODEL and TOC_TREE column names are
     * declared but not used by this class.
     */
    public BookModelDTO(Cursor cur) {
        this.bookId = cur.getString(cur.getColumnIndex(BOOK_ID));
        this.textModelData = cur.getBlob(cur.getColumnIndex(TEXT_MODEL_BLOB));
    }

    /**
     * The array is stored as passed, so later changes by the caller to that array show through
     * getTextModelData.
     */
    public BookModelDTO(String bookId, byte[] textModelData) {
        this.bookId = bookId;
        this.textModelData = textModelData;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getTextModelData() {
        return textModelData;
    }

    public void setTextModelData(byte[] textModelData) {
        this.textModelData = textModelData;
    }
}
