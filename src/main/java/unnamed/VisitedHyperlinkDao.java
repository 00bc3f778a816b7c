/*
 * Marks hyperlinks as visited for a book and returns the set of links visited in that book.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.TreeSet;

import tiki.vn.ebook.entity.VisitedHyperlink;

public class VisitedHyperlinkDao extends BaseDao {
	public VisitedHyperlinkDao(){
		super("visited_hyperlink");
	}

	
	private void insertHyperlink(VisitedHyperlink entry) {
		ContentValues cv = new ContentValues();
		cv.put("book_id", entry.getBookId());
		cv.put("hyperlink_id",
				entry.getHyperlinkId());
		// The unique (book_id, hyperlink_id) constraint together with CONFLICT_IGNORE means
		// marking a link twice still leaves one row.
		super.insert(cv, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	public final void markHyperlinkVisited(long bookId, String hyperlinkId) {
		VisitedHyperlink entry = new VisitedHyperlink(String.valueOf(bookId), hyperlinkId);
		insertHyperlink(entry);
	}

	public final Collection<String> getVisitedHyperlinks(long bookId) {
		// A TreeSet returns the ids sorted and without repeats; when there is no cursor, the set
		// comes back empty.
		final TreeSet<String> hyperlinks = new TreeSet<String>();
		ContentValues cv = new ContentValues();
		cv.put("book_id", String.valueOf(bookId));
		// The loop continues with moveToNext from the row that queryFirst gives, so it collects
		// every row that cursor holds for this book_id.
		final Cursor cursor = super.queryFirst(cv);
		if (cursor == null) {
			return hyperlinks;
		}
		do {
			final String hyperlinkId = cursor.getString(cursor
					.getColumnIndex("hyperlink_id"));
			hyperlinks.add(hyperlinkId);
		} while (cursor.moveToNext());

		cursor.close();
		return hyperlinks;
	}
}
