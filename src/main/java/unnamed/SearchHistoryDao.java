/*
 * Records each search string in search_history with its last time and a repeat count, and lists
 * the stored searches.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import tiki.vn.ebook.entity.SearchHistory;

public final class SearchHistoryDao extends BaseDao {

	public SearchHistoryDao() {
		super("search_history");
	}

	public final ArrayList<SearchHistory> getSearchHistory() {
		Cursor c = super.queryAll();
		if (c == null) {
			return null;
		}
		final ArrayList<SearchHistory> books = new ArrayList<SearchHistory>();

		do {
			final SearchHistory data = new SearchHistory(c);
			// Inserting at index 0 reverses the order in which queryAll returns the rows.
			books.add(0, data);
		} while (c.moveToNext());
		c.close();
		return books;
	}

	public final void saveSearch(String history, String time) {
		ContentValues historyCv = new ContentValues();
		historyCv.put("search_data", history);
		// The lookup runs before last_time is added, so it matches on search_data alone.
		Cursor oldSearchCursor = super.queryTable("search_history", historyCv);
		historyCv.put("last_time", time);
		// Case not history, new content
		if (oldSearchCursor == null) {
			// A first search starts total_time at 0 and each repeat adds 1, so a string searched
			// three times holds 2.
			historyCv.put("total_time", 0);
			super.insertInto("search_history", historyCv);
		} else {
			// Case history exist, + 1 total time
			int totalTime = oldSearchCursor.getInt(oldSearchCursor
					.getColumnIndex("total_time"));
			totalTime++;
			historyCv.put("total_time", totalTime);
			super.updateTable("search_history", historyCv);
			oldSearchCursor.close();
		}
	}
}
