/*
 * Looks up the names of the labels attached to a book through the book_label link table.
 */
package unnamed;

import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import tiki.vn.ebook.entity.BookLabel;
import tiki.vn.ebook.entity.Label;

public class LabelDao extends BaseDao {
	public LabelDao(){
		super("label");
	}


	public final List<String> getLabelNames(long bookId) {
		// buildSelectQuery receives the selected name column, the two tables, the join condition
		// on label_id, and a book_id filter whose ? is bound to bookId.
		String sql = StringHelper.buildSelectQuery(
				new String[] {
						Label.getColName("name"),
						"label",
						"book_label",
						StringHelper.join(
								"=",
								new String[] {
										BookLabel.getColName("label_id"),
										Label.getColName("label_id") }),
						BookLabel.getColName("book_id")
								+ "=?" });
		final String[] bookIdData = new String[] { String.valueOf(bookId) };
		final LinkedList<String> labels = new LinkedList<String>();
		final Cursor cursor = super.rawQuery(sql, bookIdData);
		// With no cursor, an empty list is returned rather than null.
		if (cursor == null) {
			return labels;
		}
		do {
			final String label = cursor.getString(0);
			labels.add(label);
		} while (cursor.moveToNext());
		cursor.close();
		return labels;
	}
}
