/*
 * A row of the recent_book table holding only a book id, taken either from a value or from the
 * book_id column of the cursor's current row.
 */
package tiki.vn.ebook.entity;

import android.database.Cursor;

public class RecentBook extends BaseDTO {
	public static final String TABLE_NAME = "recent_book";
	public static final String BOOK_ID = "book_id";
	public static final String BOOK_INDEX = "book_index";
	
	private String bookId;

	public RecentBook(String bookId){
		this.bookId = bookId;
	}
	public RecentBook(Cursor c) {
		this.bookId = c.getString(c.getColumnIndex(BOOK_ID));
	}
	public String getBookId() {
		return bookId;
	}
}
