/*
 * Stores a saved reading position for a book as three indices (paragraph, word and character),
 * loaded from a book_state row or built from values.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

public class BookState extends BaseDTO {
    public static final String TABLE_NAME = "book_state";
    public static final String BOOK_ID = "book_id";
    public static final String PARAGRAPH = "paragraph";
    public static final String WORD = "word";
    public static final String CHAR = "char";

    private String bookId;
    /**
     * The three ints together mark one position, read from the paragraph, word and char columns in
     * that order.
     */
    private int paragraphIdx, wordIdx, charIdx;

    /**
     * The cursor must be positioned on a book_state row; a NULL index column comes back from
     * getInt as 0.
     */
    public BookState(Cursor cur) {
        this.bookId = cur.getString(cur.getColumnIndex(BOOK_ID));
        this.paragraphIdx = cur.getInt(cur.getColumnIndex(PARAGRAPH));
        this.wordIdx = cur.getInt(cur.getColumnIndex(WORD));
        this.charIdx = cur.getInt(cur.getColumnIndex(CHAR));
    }

    /**
     * No range check is made here; the indices are stored exactly as passed.
     */
    public BookState(String bookId, int paragraphIdx, int wordIdx, int charIdx) {
        this.bookId = bookId;
        this.paragraphIdx = paragraphIdx;
        this.wordIdx = wordIdx;
        this.charIdx = charIdx;
    }

    public String getBookId() {
        return bookId;
    }

    public int getParagraphIdx() {
        return paragraphIdx;
    }

    public int getWordIdx() {
        return wordIdx;
    }

    public int getCharIdx() {
        return charIdx;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setParagraphIdx(int paragraphIdx) {

        this.paragraphIdx = paragraphIdx;
    }

    public void setWordIdx(int wordIdx) {
        this.wordIdx = wordIdx;
    }

    public void setCharIdx(int charIdx) {
        this.charIdx = charIdx;
    }
}
