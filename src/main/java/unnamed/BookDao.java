/*
 * Maps rows of the book table to and from BookDTO and Book objects using BaseDao's query, insert,
 * update and delete helpers. Writes fill a ContentValues keyed by column name, and updates match a
 * row with "book_id = ?", passing the id as a string argument. Most updates also set update_time
 * to the current epoch milliseconds as a string. Sync state comes from server_id and modified: an
 * empty server_id selects rows for the no-argument getUnsynced, a non-empty one for getSynced, and
 * modified = 1 with a server id for getModified.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tiki.vn.ebook.entity.BookDTO;

public class BookDao extends BaseDao
{
	private final HashMap<FileKey, Long> keyToId = new HashMap<>();
	private final HashMap<Long, FileKey> idToKey = new HashMap<>();

	public BookDao()
	{
		super("book");
	}

	/**
	 * Writes the same twelve columns that update rewrites, but leaves update_time unset; the
	 * literal 4 goes to insertRow as its second argument, and the method returns insertRow's long.
	 */
	public final long insert(BookDTO book)
	{
		ContentValues values = new ContentValues();
		values.put("encoding", book.getEncoding());
		values.put("language", book.getLanguage());
		values.put("title", book.getTitle());
		values.put("file_id", book.getFileId());
		values.put("server_id", book.serverId);
		values.put("status", book.getStatus());
		values.put("modified", book.modified);
		values.put("file_url", book.fileURL);
		values.put("cover_url", book.coverURL);
		values.put("type", book.type);
		values.put("parent_id", book.parentId);
		values.put("sort_order", book.sortOrder);
		return super.insertRow(values, 4);
	}

	public final ArrayList<BookDTO> getAll()
	{
		ArrayList<BookDTO> books = new ArrayList<>();
		// The do-while reads the cursor's current row before the first moveToNext, so this relies
		// on queryAll returning either null or a cursor already placed on a row; a null cursor
		// makes getAll return null rather than an empty list.
		Cursor cursor = super.queryAll();
		if (cursor == null) return null;
		do
		{
			books.add(new BookDTO(cursor));
		}
		while (cursor.moveToNext());
		cursor.close();
		return books;
	}

	public final BookDTO getByBookId(long id)
	{
		ContentValues values = new ContentValues();
		values.put("book_id", id);
		// Only the row at the cursor's current position becomes the BookDTO; any further matching
		// rows are ignored.
		Cursor cursor = super.queryByValues(values);
		if (cursor == null) return null;
		BookDTO book = new BookDTO(cursor);
		cursor.close();
		return book;
	}

	public final BookDTO getByFileId(long fileId)
	{
		ContentValues values = new ContentValues();
		values.put("file_id", fileId);
		Cursor cursor = super.queryByValues(values);
		if (cursor == null) return null;
		BookDTO book = new BookDTO(cursor);
		cursor.close();
		return book;
	}

	public final void deleteByBookId(long id)
	{
		ContentValues values = new ContentValues();
		// The id is stored as a string here, while getByBookId puts it as a long.
		values.put("book_id", String.valueOf(id));
		super.deleteByValues(values);
	}

	/**
	 * This returns null when no file is given, so every Book built here has a file. A book
	 * whose file is missing comes back null, the same as a missing row.
	 */
	private static Book createBookInfo(long id, BookFile bookFile, String title, String encoding, String language, int type, String parentId, int sortOrder) 
	{
		if (bookFile != null) {
			return new Book(id, bookFile, title, encoding, language, type, parentId, sortOrder);
		}
		return null;
	}

	/**
	 * Reads the book's columns, then resolves its file_id through a FileBookLinker built on
	 * fileDao; when no BookFile resolves, createBookInfo turns the whole result into null.
	 */
	public final Book findBookInfoByBookId(FileDao fileDao, long id) 
	{
		ContentValues values = new ContentValues();
		values.put("book_id", String.valueOf(id));
		Cursor cursor = super.queryByValues(values);
		if (cursor == null) return null;
		Book book = null;
		if (cursor != null) {
			long fileId = cursor.getLong(cursor.getColumnIndex("file_id"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String encoding = cursor.getString(cursor.getColumnIndex("encoding"));
			String language = cursor.getString(cursor.getColumnIndex("language"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
			int sortOrder = cursor.getInt(cursor.getColumnIndex("sort_order"));
			FileBookLinker fileBookLinker = new FileBookLinker(fileDao, fileId);
			BookFile bookFile = fileBookLinker.resolveFile(fileBookLinker.filesById.get(fileId));
			book = createBookInfo(id, bookFile, title, encoding, language, type, parentId, sortOrder);
		}
		cursor.close();
		return book;
	}

	public final long insertFromFile(FileDao fileDao, BookFile bookFile, String title, String encoding, String language, int type, String parentId, int sortOrder) 
	{
		// The linker supplies the file id, which is stored on the new BookDTO as a string; the
		// result is whatever insert returns.
		FileBookLinker linker = new FileBookLinker(fileDao, bookFile);
		return insert(new BookDTO(encoding, language, title, String.valueOf(linker.getFileId(bookFile)), type, parentId, sortOrder));
	}

	/**
	 * Changes only the file and text columns and leaves update_time untouched, unlike update.
	 */
	public final void updateBookFields(long bookId, long fileId, String encoding, String language,
			String title)
	{
		ContentValues values = new ContentValues();
		values.put("file_id", String.valueOf(fileId));
		values.put("encoding", encoding);
		values.put("language", language);
		values.put("title", title);
		super.updateRows(values, "book_id = ?", new String[]{String.valueOf(bookId)});
	}

	/**
	 * Rewrites every column that insert writes and stamps update_time, for the row whose id is
	 * book.getBookId().
	 */
	public final long update(BookDTO book)
	{
		ContentValues values = new ContentValues();
		values.put("file_id", String.valueOf(book.getFileId()));
		values.put("encoding", book.getEncoding());
		values.put("language", book.getLanguage());
		values.put("title", book.getTitle());
		values.put("server_id", book.serverId);
		values.put("status", book.getStatus());
		values.put("modified", book.modified);
		values.put("file_url", book.fileURL);
		values.put("cover_url", book.coverURL);
		values.put("type", book.type);
		values.put("parent_id", book.parentId);
		values.put("sort_order", book.sortOrder);
		values.put("update_time", String.valueOf((new Date()).getTime()));
		return super.updateRows(values, "book_id = ?", new String[]{String.valueOf(book.getBookId())});
	}
	
	/**
	 * Only server_id changes; update_time is not stamped.
	 */
	public final long updateServerId(Book book)
	{
		ContentValues values = new ContentValues();
		values.put("server_id", book.serverId);
		return super.updateRows(values, "book_id = ?", new String[]{String.valueOf(book.id)});
	}

	public final Book findBookInfoByFileId(long fileId, BookFile bookFile) 
	{
			// A fileId of -1 returns null at once, without any query.
			if (fileId == -1) return null;
			ContentValues values = new ContentValues();
			values.put("file_id", String.valueOf(fileId));
			Cursor cursor = super.queryByValues(values);
			if (cursor == null) return null;
			Book book = null;
			if (cursor != null) {
				long id = cursor.getLong(cursor.getColumnIndex("book_id"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String encoding = cursor.getString(cursor.getColumnIndex("encoding"));
				String language = cursor.getString(cursor.getColumnIndex("language"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
				int sortOrder = cursor.getInt(cursor.getColumnIndex("sort_order"));
				// The Book takes the caller's bookFile rather than looking one up, so a null
				// bookFile yields null even when the row exists.
				book = createBookInfo(id, bookFile, title, encoding, language, type, parentId, sortOrder);
			}
			cursor.close();
			return book;
	}

	public final BookDTO getByServerId(String serverId) 
	{
			ContentValues values = new ContentValues();
			values.put("server_id", serverId);
			Cursor cursor = super.queryByValues(values);
			if (cursor == null) return null;
			// Like the other single-row lookups, this reads only the cursor's current row.
			BookDTO book = new BookDTO(cursor);
			cursor.close();
			return book;
	}

	public final List<BookDTO> getUnsynced() 
	{
		ArrayList<BookDTO> books = new ArrayList<>();
		// The explicit moveToFirst means a non-null cursor with no rows yields an empty list; only
		// a null cursor yields null.
		Cursor cursor = super.rawQuery("SELECT * FROM book WHERE server_id = ''");
		if (cursor == null) return null;
		if (cursor.moveToFirst()) {
			do {
				books.add(new BookDTO(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return books;
	}

	public final List<BookDTO> getSynced()
	{
		ArrayList<BookDTO> books = new ArrayList<BookDTO>();
		String selection = "server_id != ''";
		// As in getAll, the loop reads the current row before moving, so an empty list is never
		// returned; a null cursor gives null.
		Cursor cursor = super.queryWhere(selection);
		if (cursor == null) return null;
		
		do
		{
			books.add(new BookDTO(cursor));
		}
		while (cursor.moveToNext());
		cursor.close();
		return books;
	}

	/**
	 * Touches only status, modified and update_time, so other edits on the DTO are not saved by
	 * this call.
	 */
	public final long updateStatus(BookDTO book)
	{
		ContentValues values = new ContentValues();
		values.put("status", book.getStatus());
		values.put("modified", book.modified);
		values.put("update_time", String.valueOf((new Date()).getTime()));
		return super.updateRows(values, "book_id = ?", new String[]{String.valueOf(book.getBookId())});
	}

	/**
	 * The float progress is stored as given; no range check is made here.
	 */
	public final long updateProgress(long bookId, float progress)
	{
		ContentValues values = new ContentValues();
		values.put("progress", progress);
		values.put("update_time", String.valueOf((new Date()).getTime()));
		return super.updateRows(values, "book_id = ?", new String[]{String.valueOf(bookId)});
	}


	/**
	 * Sets hidden and stamps update_time, whereas markRead(bookId, hidden) writes hidden without
	 * stamping it.
	 */
	public final long updateHidden(long bookId, int hidden)
	{
		ContentValues values = new ContentValues();
		values.put("hidden", hidden);
		values.put("update_time", String.valueOf((new Date()).getTime()));
		return super.updateRows(values, "book_id = ?", new String[]{String.valueOf(bookId)});
	}

	public final List<BookDTO> getModified()
	{
		ArrayList<BookDTO> books = new ArrayList<BookDTO>();
		// Both conditions must hold: a row with modified = 1 but an empty server_id is left out
		// and is listed by getUnsynced instead.
		String selection = "modified = 1 AND server_id != ''";
		Cursor cursor = super.queryWhere(selection);
		if (cursor == null) return null;

		do
		{
			books.add(new BookDTO(cursor));
		}
		while (cursor.moveToNext());
		cursor.close();
		return books;
	}
	
	/**
	 * Sets is_read alone, with no update_time stamp.
	 */
	public final long markRead(long bookId)
	{
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		return super.updateRows(values, "book_id = ?", new String[]{String.valueOf(bookId)});
	}

	public final List<BookDTO> getAllRecords()
	{
		// Returns exactly what getAll returns, including null when there is no cursor.
		return getAll();
	}

	/** Puts the book on the reading shelf: read, with the given hidden (archived) flag. */
	public final long markRead(long bookId, int hidden)
	{
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		values.put("hidden", hidden);
		return super.updateRows(values, "book_id = ?", new String[]{String.valueOf(bookId)});
	}

	public final long archive(long bookId, int hidden)
	{
		// Delegates to updateHidden, so archiving also stamps update_time.
		return updateHidden(bookId, hidden);
	}

	/** Marks the record deleted (status 2) and modified, so the deletion syncs. */
	public final long updateByBookId(long bookId)
	{
		ContentValues values = new ContentValues();
		values.put("status", 2);
		values.put("modified", 1);
		// The row stays in the table after this; only deleteByBookId removes it.
		values.put("update_time", String.valueOf((new Date()).getTime()));
		return super.updateRows(values, "book_id = ?", new String[]{String.valueOf(bookId)});
	}

	/** The record's update_time, or -1 when there is no record. */
	public final long getUnsynced(long bookId)
	{
		ContentValues values = new ContentValues();
		values.put("book_id", bookId);
		Cursor cursor = super.queryByValues(values);
		if (cursor == null) return -1;
		// update_time is written as a string of milliseconds by the update methods and read back
		// here with getLong.
		long time = cursor.getLong(cursor.getColumnIndex("update_time"));
		cursor.close();
		return time;
	}
}
