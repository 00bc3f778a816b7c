/*
 * A row of the book_serie link table, tying a series id to a book id at an index. All values are
 * kept as Strings and read from a Cursor.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

import unnamed.StringHelper;

public class BookSerie extends BaseDTO {
    public static final String TABLE_NAME = "book_serie";
    /**
     * The constant is named SERIE_ID but holds the column name "series_id", and that string is
     * what the cursor lookup uses.
     */
    public static final String SERIE_ID = "series_id";
    public static final String BOOK_ID = "book_id";
    public static final String BOOK_INDEX = "book_index";


    private String seriesId;
    private String bookId;
    private String bookIndex;

    /**
     * The cursor must be positioned on a row that contains the series_id, book_id and book_index
     * columns.
     */
    public BookSerie(Cursor cur) {
        this.seriesId = cur.getString(cur.getColumnIndex(SERIE_ID));
        this.bookId = cur.getString(cur.getColumnIndex(BOOK_ID));
        this.bookIndex = cur.getString(cur.getColumnIndex(BOOK_INDEX));
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookIndex() {
        return bookIndex;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookIndex(String bookIndex) {
        this.bookIndex = bookIndex;
    }




    /**
     * Builds the qualified column name by joining the table name and column with "." through
     * StringHelper, which BookAuthor and BookLabel do through BaseDTO instead.
     */
    public static String getColName(String colName) {
        return StringHelper.join(".", new String[] {TABLE_NAME, colName});
    }

}
