/*
 * Stores the list of recently opened books in recent_book, where the book_index key is assigned on
 * insert and so keeps the order of the list.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.entity.RecentBook;

public class RecentBookDao extends BaseDao {
	public RecentBookDao() {
		super("recent_book");
	}

	private void addBookId(String bookId) {
		ContentValues cv = new ContentValues();
		cv.put("book_id", bookId);
		super.insert(cv, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public final ArrayList<RecentBook> getRecentBooks() {
		Cursor c = super.queryAll();
		if (c == null) {
			return null;
		}
		final ArrayList<RecentBook> books = new ArrayList<RecentBook>();

		do {
			final RecentBook book = new RecentBook(c);
			books.add(book);
		} while (c.moveToNext());
		c.close();
		return books;
	}

	/**
	 * Deletes every row, then inserts the ids in list order, so book_index follows the list.
	 * Duplicate ids are each stored, since book_id has no unique constraint.
	 */
	public final void replaceRecentBooks(List<Long> bookIds) {
		final SQLiteDatabase dbAdapter = this.database;
		dbAdapter.delete("recent_book", null, null);
		for (Long bookId : bookIds) {
			addBookId(String.valueOf(bookId.longValue()));
		}
	}

	public final List<Long> getRecentBookIds() {
		Cursor cursor = null;
		if (super.isDatabaseOpen()) {
			final Cursor myCursor = this.database.query(this.tableName, null, null,
					null, null, null, "book_index ASC");
			if (myCursor.moveToFirst()) {
				cursor = myCursor;
			} else {
				myCursor.close();
			}
		}
		final List<Long> ids = new ArrayList<Long>();
		// An empty table or a closed database gives an empty list here, whereas getRecentBooks
		// returns null in that situation.
		if (cursor == null) {
			return ids;
		}

		do {
			ids.add(cursor.getLong(cursor
					.getColumnIndex("book_id")));
		} while (cursor.moveToNext());
		cursor.close();
		return ids;
	}
}
