/*
 * Saves and lists rows of highlighting_style, the table that is seeded with three styles when the
 * database is created.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.entity.HighlightingStyle;

public class HighlightingStyleDao extends BaseDao{
	public HighlightingStyleDao() {
		super("highlighting_style");
	}
	
	public final void saveStyle(HighlightingStyle style) {
		ContentValues cv = new ContentValues();
		cv.put("style_id",
				String.valueOf(style.getId()));
		cv.put("name", style.getName());
		cv.put("bg_color", style.getBgColor());
		// CONFLICT_REPLACE on the style_id primary key overwrites an existing style, including the
		// seeded ones.
		super.insert(cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private List<HighlightingStyle> loadStyles() {
		Cursor c = super.queryAll();
		if (c == null) {
			return null;
		}
		final List<HighlightingStyle> styles = new ArrayList<HighlightingStyle>();

		// The do-while reads the current row before moving, so it relies on queryAll's cursor
		// already sitting on a row. When there is no cursor, loadStyles returns null rather than
		// an empty list.
		do {
			final HighlightingStyle style = new HighlightingStyle(c);
			styles.add(style);
		} while (c.moveToNext());
		c.close();
		return styles;
	}

	public final List<HighlightingStyle> getStyles() {
		return loadStyles();
	}
}
