/*
 * Stores typed identifiers for books in book_uid and looks them up both ways: every (type, uid)
 * pair of a book, or the book that owns one pair. Writes go in as BookUid rows and reads come back
 * as BookUid2 pairs.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.entity.BookUid;

public class BookUidDao extends BaseDao {

	public BookUidDao() {
		super("book_uid");
	}

	private void insertUid(BookUid uid) {
		ContentValues values = new ContentValues();
		values.put("book_id", uid.getBookId());
		values.put("type", uid.getType());
		values.put("uid", uid.getUid());
		insertIntoDatabase(values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void deleteUidsOfBook(long bookId) {
		ContentValues values = new ContentValues();
		values.put("book_id", String.valueOf(bookId));
		deleteByCondition(values);
	}

	public List<BookUid2> getUidsByBookId(long bookId) {
		List<BookUid2> result = new ArrayList<BookUid2>();
		ContentValues values = new ContentValues();
		values.put("book_id", String.valueOf(bookId));

		Cursor c = getByCondition(values);
		if (c == null)
			return result;

		// A non-null cursor is read before any move; a book with no rows gets the empty list from
		// the null check above.
		do
			result.add(new BookUid2(c.getString(c.getColumnIndex("type")),
					c.getString(c.getColumnIndex("uid"))));
		while (c.moveToNext());
		c.close();
		return result;
	}

	public Long findBookIdByUid(BookUid2 uid) {
		ContentValues values = new ContentValues();
		values.put("type", String.valueOf(uid.type));
		values.put("uid", String.valueOf(uid.uid));
		Cursor c = getByCondition(values);
		// Stays null when no row has this type and uid; with several, only the book_id of the row
		// the cursor is on is returned.
		Long result = null;
		if (c != null) {
			result = c.getLong(c.getColumnIndex("book_id"));
			c.close();
		}
		return result;
	}

	public void addUidToBook(long bookId, BookUid2 uid) {
		BookUid u = new BookUid(String.valueOf(bookId), uid.type, uid.uid);
		insertUid(u);
	}
}
