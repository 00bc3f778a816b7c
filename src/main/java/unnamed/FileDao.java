/*
 * Reads and writes rows of the file table, where each entry has a name, an optional parent_id that
 * points to another entry, and a size. saveFile inserts or updates an entry and recovers the
 * existing id when an insert is ignored. getFilesForPath resolves a BookFile chain from the top
 * down by name, and getAncestorFiles walks parent ids upward and relinks the result with the root
 * first. An unknown size is stored as an empty string, and the readers skip sizes that are empty
 * or null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class FileDao extends BaseDao {
	public FileDao(){
		super("file");
	}

	public final String getFileName(String fileId) {
		// A null or empty id returns null without running a query.
		if (TextUtils.isEmpty(fileId)){
			return null;
		}
		ContentValues parentCv = new ContentValues();
		parentCv.put("file_id", fileId);
		Cursor parentEntryCursor = super.queryFirst(parentCv);
		if (parentEntryCursor != null) {
			String parentName = parentEntryCursor.getString(parentEntryCursor
					.getColumnIndex("name"));
			parentEntryCursor.close();
			return parentName;
		}
		return null;
	}

	/**
	 * Builds the path from the parent entry's name and this entry's name.
	 */
	public final String getFilePath(String fileId) {
		ContentValues parentCv = new ContentValues();
		parentCv.put("file_id", fileId);
		Cursor parentEntryCursor = super.queryFirst(parentCv);
		BookFileInfo fileEntry = null;
		if (parentEntryCursor != null) {
			fileEntry = new BookFileInfo(parentEntryCursor);
			parentEntryCursor.close();

			String entryName = fileEntry.name;
			// Only the parent's own name is used, not the parent's full path, so the result
			// reaches one level up: parent "books" and name "a.epub" give "books/a.epub".
			String parentPath = this.getFileName(fileEntry.parentId);
			fileEntry.path = parentPath + "/" + entryName;
			return fileEntry.path;
		}		
		return null;
	}
	
	public final long insertFile(BookFileInfo file) {
		ContentValues cv = new ContentValues();
		cv.put("parent_id", file.parentId);
		cv.put("name", file.name);
		cv.put("size", file.size == -1 ? "" : String.valueOf(file.size));
		// With CONFLICT_IGNORE, a (name, parent_id) pair that already exists is not inserted;
		// saveFile treats a -1 return as that case.
		return super.insert(cv, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	public final long insertFileWithId(BookFileInfo file) {
		ContentValues cv = new ContentValues();
		cv.put("file_id", file.fileId);
		cv.put("parent_id", file.parentId);
		cv.put("name", file.name);
		cv.put("size", file.size == -1 ? "" : String.valueOf(file.size));
		return super.insert(cv, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	private void updateFile(BookFileInfo file) {
		ContentValues cv = new ContentValues();
		cv.put("parent_id", file.parentId);
		cv.put("name", file.name);
		cv.put("size", file.size == -1 ? "" : String.valueOf(file.size));
		super.update(cv, "file_id = ?", new String[] {String.valueOf(file.id)});
	}

	public final void renameFile(BookFileInfo file) {
		ContentValues cv = new ContentValues();
		cv.put("name", file.name);

		super.update(cv, "file_id = ?",
				new String[] { file.fileId });
	}
	
	public final long saveFile(BookFileInfo file) {
		// An id of -1 marks an entry that is not yet stored. parentId is first recomputed from the
		// parent object, which overwrites any value already set.
		final long oldId = file.id;
		if (file.parent != null) {
			file.parentId = String.valueOf(file.parent.id);
		} else {
			file.parentId = null;
		}

		if (oldId == -1) {
			file.id = insertFile(file);
			if (file.id == -1) {
				ContentValues cv = new ContentValues();
				cv.put("name", file.name);
				cv.put("parent_id", file.parentId);
				// Looks up the row that blocked the insert. Example: saving "a.epub" under parent
				// 7 when that pair already exists returns the existing row's file_id; if this
				// lookup finds nothing either, -1 is returned.
				Cursor cursor = super.queryFirst(cv);
				if (cursor != null) {
					file.id = cursor.getLong(cursor.getColumnIndex("file_id"));
					cursor.close();
				}
			}
		} else {
			updateFile(file);
		}
		return file.id;
	}

	/**
	 * Resolves each path element from the root down to the given file.
	 */
	public final Collection<BookFileInfo> getFilesForPath(BookFile file) {
		LinkedList<BookFile> files = new LinkedList<BookFile>();
		// Follows getParent to the top, adding each element at the front, so files runs from the
		// root down.
		for (; file != null; file = file.getParent()) {
			files.addFirst(file);
		}
		final ArrayList<BookFileInfo> result = new ArrayList<BookFileInfo>(files.size());
		BookFileInfo fileInfo = null;
		String name = null;
		for (BookFile f : files) {
			name = f.getName();
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			Cursor cursor = null;
			if (fileInfo == null) {
				// The first element is matched by name alone, under any parent; each later one is
				// also matched on the parent_id of the previous match.
				cursor = super.queryFirst(cv);
			} else {
				cv.put("parent_id", String.valueOf(fileInfo.id));
				cursor = super.queryFirst(cv);
			}

			// An element that is not found is left out of the result, and the next element is
			// looked up under the last element that was found.
			if (cursor != null) {
				int fileIdColumnInd = cursor.getColumnIndex("file_id");
				int sizeColumnInd = cursor.getColumnIndex("size");
				fileInfo = newFileEntry(cursor.getLong(fileIdColumnInd),
						name, fileInfo);
				if (!cursor.isNull(sizeColumnInd)
						&& !TextUtils.isEmpty(cursor.getString(sizeColumnInd))) {
					fileInfo.size = cursor.getLong(sizeColumnInd);
				}
				result.add(fileInfo);
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Walks up the parent chain, then links each entry to the one before it.
	 */
	public final Collection<BookFileInfo> getAncestorFiles(long fileId) {
		final ArrayList<BookFileInfo> list = new ArrayList<BookFileInfo>();
		long id = fileId;
		while (id != -1) {
			ContentValues cv = new ContentValues();
			cv.put("file_id", String.valueOf(id));
			final Cursor cursor = super.queryFirst(cv);
			if (cursor == null) {
				id = -1;
			} else {
				final int nameIdx = cursor.getColumnIndex("name");
				final int parentIdx = cursor.getColumnIndex("parent_id");
				final int sizeIdx = cursor.getColumnIndex("size");
				
				BookFileInfo entry = newFileEntry(id, cursor.getString(nameIdx),
						null);
				if (!cursor.isNull(sizeIdx)
						&& !TextUtils.isEmpty(cursor.getString(sizeIdx))) {
					entry.size = cursor.getLong(sizeIdx);
				}
				// Adding at index 0 puts the topmost ancestor first. The walk stops at a null
				// parent_id or at an id that has no row.
				list.add(0, entry);
				id = cursor.isNull(parentIdx) ? -1 : cursor.getLong(parentIdx);
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		// Entries were built without parents on the way up. Each one is replaced by a copy that
		// points to list.get(i - 1), which this loop has already replaced, so every entry's parent
		// chain reaches the first entry of the list.
		for (int i = 1; i < list.size(); ++i) {
			final BookFileInfo entry = list.get(i);
			final BookFileInfo withParent = newFileEntry(entry.id, entry.name,
					list.get(i - 1));
			withParent.size = entry.size;
			list.set(i, withParent);
		}
		return list;
	}

	public final void deleteFile(long id) {
		ContentValues cv = new ContentValues();
		cv.put("file_id", String.valueOf(id));
		super.delete(cv);
	}
	
	private static BookFileInfo newFileEntry(long id, String name,
			BookFileInfo parent) {
		BookFileInfo e = new BookFileInfo(name, parent, id);
		return e;
	}

	public final boolean existsWithName(String name) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		long id = super.count(cv);
		return id > 0;
	}

	/** The first row with this name, or null. */
	public final BookFileInfo findByName(String name) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		Cursor cursor = super.queryFirst(cv);
		if (cursor == null) return null;
		BookFileInfo info = new BookFileInfo(cursor);
		cursor.close();
		return info;
	}
}
