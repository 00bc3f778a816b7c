/*
 * Keeps search keywords in search_keyword, keying each row by the table's row count at the time it
 * is inserted.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import tiki.vn.ebook.entity.SearchKeywordDTO;

public final class SearchKeywordDao extends BaseDao {
	public SearchKeywordDao() {
		super("search_keyword");
	}

	public final ArrayList<String> getRecentKeywords() {
		try {
			Cursor c = super.queryAll();
			if (c == null) {
				return null;
			}
			final ArrayList<String> icons = new ArrayList<String>();

			do {
				final SearchKeywordDTO data = new SearchKeywordDTO(c);
				icons.add(0, data.getData());
			} while (c.moveToNext() && c.getPosition() < 3);
			c.close();
			return icons;
		} catch (SQLiteException e) {
			return new ArrayList<String>();
		}
	}

	public final void saveKeyword(String keyword, String time) {
		final Cursor cursor = super.queryAll();
		int i = 0;
		if (cursor != null) {
			i = cursor.getCount();
		}
		ContentValues cv = new ContentValues();
		cv.put("search_data", keyword);
		// The id is the row count before the insert: "0" for an empty table, "1" after one keyword
		// has been saved.
		cv.put("id", String.valueOf(i));
		cv.put("last_time", time);
		super.insertInto("search_keyword", cv);
		if (cursor != null) {
			cursor.close();
		}
	}
}
