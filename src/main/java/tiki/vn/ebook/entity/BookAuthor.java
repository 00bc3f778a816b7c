/*
 * A row of the book_author link table, tying an author id to a book id at an index. It is built
 * from a database Cursor and keeps every value as a String.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

public class BookAuthor extends BaseDTO{
    public static final String TABLE_NAME = "book_author";
    public static final String AUTHOR_ID = "author_id";
    public static final String BOOK_ID = "book_id";
    public static final String AUTHOR_INDEX = "author_index";


    private String authorId;
    private String bookId;
    private String authorIndex;

    /**
     * The cursor must already be positioned on a row that holds all three columns; each column is
     * looked up by name, so column order doesn't matter.
     */
    public BookAuthor(Cursor cur) {
        this.authorId = cur.getString(cur.getColumnIndex(AUTHOR_ID));
        this.bookId = cur.getString(cur.getColumnIndex(BOOK_ID));
        this.authorIndex = cur.getString(cur.getColumnIndex(AUTHOR_INDEX));

    }

    public String getAuthorId() {
        return authorId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getAuthorIndex() {
        return authorIndex;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setAuthorIndex(String authorIndex) {
        this.authorIndex = authorIndex;
    }

    /**
     * Gives the table-qualified name, for example "author_id" becomes "book_author.author_id", so
     * the column can be told apart in joined queries.
     */
    public static String getColName(String colName) {
        return BaseDTO.getTableColName(TABLE_NAME, colName);
    }

}
