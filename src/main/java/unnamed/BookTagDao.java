/*
 * Links books to tags in book_tag, while tags live in a tag table where each row points to its
 * parent, so a FileKey is a chain of names from a root. Writing a link turns the FileKey into an
 * id with getOrInsertTagId, which settles the parent chain first. Reading joins book_tag with tag
 * and rebuilds each FileKey through getTagById, which follows parent ids the same way. Both paths
 * fill the same two maps, so tags this instance has already seen are answered from memory.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tiki.vn.ebook.entity.BookTag;

public class BookTagDao extends BaseDao {

	/**
	 * Kept as mirror images: every put into one map is paired with a put into the other, in both
	 * getTagById and getOrInsertTagId.
	 */
	private final HashMap<FileKey, Long> tagIds = new HashMap<>();
	private final HashMap<Long, FileKey> tagsById = new HashMap<>();

	public BookTagDao() {
		super("book_tag");
	}

	public void deleteTagsOfBook(long bookId) {
		ContentValues values = new ContentValues();
		values.put("book_id", String.valueOf(bookId));
		deleteByCondition(values);
	}

	public void addTagToBook(long bookId, FileKey tag) {
		ContentValues values = new ContentValues();
		values.put("book_id", String.valueOf(bookId));
		values.put("tag_id", String.valueOf(getOrInsertTagId(tag)));
		// With CONFLICT_IGNORE, a row that breaks a table constraint is skipped without error
		// instead of replacing the stored one.
		insertIntoDatabase(values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	// Looks up a tag by id, using and filling the local id/tag maps
	private FileKey getTagById(long id) {
		FileKey result = tagsById.get(id);
		if (result != null)
			return result;

		ContentValues values = new ContentValues();
		values.put("tag_id", String.valueOf(id));

		Cursor c = getByCondition("tag", values);
		if (c == null)
			return result;
		if (c.moveToNext()) {
			// Recurses to the parent before building this key, so a three-level tag costs up to
			// three lookups the first time and none once it is cached.
			FileKey parent = c.isNull(c.getColumnIndex("parent_id")) ? null
					: getTagById(c.getLong(c.getColumnIndex("parent_id")));
			String name = c.getString(c.getColumnIndex("name"));
			result = FileKey.create(parent, name);

			tagIds.put(result, id);
			tagsById.put(id, result);
		}
		c.close();
		return result;
	}

	public List<FileKey> getBookTags(long bookId) {

		String query = StringHelper.buildSelectQuery(
				new String[] {
						StringHelper.join(",", new String[] { FileKey.column("tag_id") }),
						"book_tag",
						"tag",
						StringHelper.join("=", new String[] { FileKey.column("tag_id"),
								BookTag.getColName("tag_id") }),
						BookTag.getColName("book_id") + "=?"
				});

		Cursor c = database.rawQuery(query, new String[] { String.valueOf(bookId) });

		if (c == null)
			return null;
		// A book without tags gives null here, not an empty list, so callers must check for null.
		if (!c.moveToNext()) {
			c.close();
			return null;
		}
		ArrayList<FileKey> result = new ArrayList<FileKey>();
		do {
			long tagId = c.getLong(c.getColumnIndex("tag_id"));
			result.add(getTagById(tagId));
		} while (c.moveToNext());
		c.close();
		return result;
	}

	// Finds the id of a tag, inserting the tag (and its parents) if needed
	private long getOrInsertTagId(FileKey tag) {

		Long id = tagIds.get(tag);
		if (id != null)
			return id;

		ContentValues values = new ContentValues();
		if (tag.parent != null)
			values.put("parent_id", getOrInsertTagId(tag.parent));
		else
			values.put("parent_id", "");
		values.put("name", tag.name);
		Cursor c = getByCondition("tag", values);
		if (c != null) {
			id = c.getLong(c.getColumnIndex("tag_id"));
			c.close();
		} else {
			// The second call for the parent is answered from tagIds, which the call a few lines
			// up has just filled.
			values.clear();
			if (tag.parent != null)
				values.put("parent_id", getOrInsertTagId(tag.parent));
			else
				values.put("parent_id", "");
			values.put("name", tag.name);
			id = insert("tag", values);
		}

		tagIds.put(tag, id);
		tagsById.put(id, tag);
		return id;
	}

}
