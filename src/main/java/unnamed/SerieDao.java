/*
 * Links a book to a serie with an optional index: serie names live in a serie table and the link
 * in book_serie. Reading joins the two tables, while writing finds or creates the serie by name
 * and then writes the link.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tiki.vn.ebook.entity.BookSerie;

public class SerieDao extends BaseDao {

	public SerieDao() {
		super("book_serie");
	}

	public Serie getSerieByBookId(long bookId) {
		String query = StringHelper.buildSelectQuery(
				new String[] {
						StringHelper.join(",", new String[] { ColumnName.of("name"),
								BookSerie.getColName("book_index") }),
						"book_serie",
						"serie",
						StringHelper.join("=", new String[] { ColumnName.of("series_id"),
								BookSerie.getColName("series_id") }),
						BookSerie.getColName("book_id") + "=?"
				});

		Cursor c = rawQuery(query, new String[] { String.valueOf(bookId) });
		if (c == null)
			return null;
		Serie serie = null;
		if (c.moveToFirst())
			serie = Serie.create(c.getString(0), c.getString(1));
		c.close();

		return serie;
	}

	public void setSerieForBook(long bookId, Serie serie) {
		ContentValues values = new ContentValues();
		values.put("book_id", String.valueOf(bookId));
		// without a serie, the serie links of this book are deleted
		if (serie == null) {
			// A null serie only removes this book's link rows; the serie row itself stays.
			deleteByCondition(values);
			return;
		}

		values.clear();
		values.put("name", serie.name.getValue());

		// try to get the serie-id for this serie, or insert it if not there
		Cursor c = getByCondition("serie", values);
		long serieId;
		if (c != null) {
			serieId = c.getLong(c.getColumnIndex("series_id"));
			c.close();
		} else
			serieId = insert("serie", values);

		values.clear();
		values.put("book_id", String.valueOf(bookId));
		values.put("series_id", String.valueOf(serieId));
		// When serie.index is null, book_index is written as SQL NULL.
		values.put("book_index", serie.index != null ? serie.index.toPlainString()
				: null);

		// CONFLICT_REPLACE replaces a row that clashes on a unique key instead of skipping it like
		// the CONFLICT_IGNORE writes of the other DAOs; when isOpen() is false the link is not
		// written and nothing reports it.
		if (isOpen())
			database.insertWithOnConflict(tableName, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
	}
}
