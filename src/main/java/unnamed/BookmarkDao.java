/*
 * Maps bookmarks, highlights and a per-book position onto the bookmark table, told apart by the
 * type column: 0 and 1 store one point as paragraph, word and char, while 2 stores a range with
 * end columns too. Rows come in as reader Bookmark objects or as BookmarkDTO objects and go out as
 * either. insertBookmark, insertBookmarkDto, updateBookmark and updateBookmarkDto all write the
 * same column set. Sync state lives in server_id and modified, which queryBookmarks can filter on.
 * The per-book position is the book's type-0 row, reached through getFirstBookmarkOfBook by
 * getLocation and saveLocation.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import tiki.vn.ebook.entity.BookDTO;
import tiki.vn.ebook.entity.BookmarkDTO;
import tiki.vn.ebook.webservice.response.BookmarkLocation;

public class BookmarkDao extends BaseDao {

    public BookmarkDao() {
        super("bookmark");
    }

    /**
     * Turns the reader Bookmark into a BookmarkDTO and writes every column from it; the result is
     * whatever insertIntoDatabase returns for the new row.
     */
    public long insertBookmark(Bookmark bookmark) {
        BookmarkDTO bookmarkDTO = new BookmarkDTO(bookmark);
        ContentValues values = new ContentValues();

        values.put("book_id", bookmarkDTO.getBookId());
        values.put("bookmark_text", bookmarkDTO.getBookmarkText());
        values.put("creation_time", bookmarkDTO.getCreateTime());
        values.put("modification_time", bookmarkDTO.getModifyTime());
        values.put("access_time", bookmarkDTO.getAccessTime());
        values.put("access_counter", bookmarkDTO.getAccessCounter());
        // A null model id is stored as an empty string; queryBookmarks turns an empty model_id
        // back into null.
        values.put("model_id", bookmarkDTO.getModelId() == null ? "" : bookmarkDTO.getModelId());

        // Types 0 and 1 fill only the start columns and type 2 also fills the end columns; any
        // other type value puts no position columns into the row at all.
        switch (bookmarkDTO.type) {
            case 0:
            case 1:
                values.put("paragraph", bookmarkDTO.location.paragraphIndex);
                values.put("word", bookmarkDTO.location.wordIndex);
                values.put("char", bookmarkDTO.location.charIndex);
                break;
            case 2: {
                values.put("paragraph", bookmarkDTO.startLocation.paragraphIndex);
                values.put("word", bookmarkDTO.startLocation.wordIndex);
                values.put("char", bookmarkDTO.startLocation.charIndex);
                values.put("end_paragraph", bookmarkDTO.endLocation.paragraphIndex);
                values.put("end_word", bookmarkDTO.endLocation.wordIndex);
                values.put("end_character", bookmarkDTO.endLocation.charIndex);
                break;
            }
        }

        values.put("type", bookmarkDTO.getType());
        values.put("style_id", bookmarkDTO.getStyleId());
        values.put("status", bookmarkDTO.getStatus());
        values.put("modified", bookmarkDTO.getModified());

        // A null server id becomes an empty string so the row matches the server_id = '' test in
        // queryBookmarks, which a NULL would not.
        if (bookmarkDTO.getServerId() == null || bookmarkDTO.getServerId().equals("")) {
            values.put("server_id", "");
        } else {
            values.put("server_id", bookmarkDTO.getServerId());
        }
        // Insert
        return insertIntoDatabase(values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Writes the same columns as insertBookmark but takes the DTO as it is. Without a highlight
     * style the DTO's style id is written.
     */
    public long insertBookmarkDto(BookmarkDTO bookmarkDTO) {
        ContentValues values = new ContentValues();

        values.put("book_id", bookmarkDTO.getBookId());
        values.put("bookmark_text", bookmarkDTO.getBookmarkText());
        values.put("creation_time", bookmarkDTO.getCreateTime());
        values.put("modification_time", bookmarkDTO.getModifyTime());
        values.put("access_time", bookmarkDTO.getAccessTime());
        values.put("access_counter", bookmarkDTO.getAccessCounter());
        values.put("model_id", bookmarkDTO.getModelId() == null ? "" : bookmarkDTO.getModelId());

        switch (bookmarkDTO.type) {
            case 0:
            case 1:
                values.put("paragraph", bookmarkDTO.location.paragraphIndex);
                values.put("word", bookmarkDTO.location.wordIndex);
                values.put("char", bookmarkDTO.location.charIndex);
                break;
            case 2: {
                values.put("paragraph", bookmarkDTO.startLocation.paragraphIndex);
                values.put("word", bookmarkDTO.startLocation.wordIndex);
                values.put("char", bookmarkDTO.startLocation.charIndex);
                values.put("end_paragraph", bookmarkDTO.endLocation.paragraphIndex);
                values.put("end_word", bookmarkDTO.endLocation.wordIndex);
                values.put("end_character", bookmarkDTO.endLocation.charIndex);
                break;
            }
        }

        values.put("type", bookmarkDTO.getType());
        // a DTO made from a reader Bookmark (a highlight synced down) carries its style id as text
        values.put("style_id", bookmarkDTO.highlightStyle != null ? String.valueOf(bookmarkDTO.highlightStyle.getId()) : bookmarkDTO.getStyleId());
        values.put("status", bookmarkDTO.getStatus());
        values.put("modified", bookmarkDTO.getModified());

        if (bookmarkDTO.getServerId() == null || bookmarkDTO.getServerId().equals("")) {
            values.put("server_id", "");
        } else {
            values.put("server_id", bookmarkDTO.getServerId());
        }
        // Insert
        return insertIntoDatabase(values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns every type-2 row with status 1, or null rather than an empty list when
     * getByCondition gives no cursor.
     */
    public ArrayList<BookmarkDTO> getHighlights() {
        ArrayList<BookmarkDTO> result = new ArrayList<BookmarkDTO>();
        ContentValues values = new ContentValues();
        values.put("type", 2);
        // a removed highlight (status 2) is kept for the server only
        values.put("status", 1);

        Cursor c = getByCondition(values);
        if (c == null)
            return null;
        // The first row is read before moveToNext is called, so the cursor from getByCondition is
        // used as already placed on a row.
        do {
            BookmarkDTO bookmarkDTO = new BookmarkDTO(c);
            result.add(bookmarkDTO);
        }
        while (c.moveToNext());
        c.close();

        return result;
    }

    /**
     * Same columns as insertBookmark, matched on bookmark_id, but server_id is written as the DTO
     * holds it, without the null-to-empty step the inserts use.
     */
    public void updateBookmark(Bookmark bookmark) {
        BookmarkDTO bookmarkDTO = new BookmarkDTO(bookmark);
        ContentValues values = new ContentValues();

        values.put("book_id", bookmarkDTO.getBookId());
        values.put("bookmark_text", bookmarkDTO.getBookmarkText());
        values.put("creation_time", bookmarkDTO.getCreateTime());
        values.put("modification_time", bookmarkDTO.getModifyTime());
        values.put("access_time", bookmarkDTO.getAccessTime());
        values.put("access_counter", bookmarkDTO.getAccessCounter());
        values.put("model_id", bookmarkDTO.getModelId() == null ? "" : bookmarkDTO.getModelId());

        switch (bookmarkDTO.type) {
            case 0:
            case 1:
                values.put("paragraph", bookmarkDTO.location.paragraphIndex);
                values.put("word", bookmarkDTO.location.wordIndex);
                values.put("char", bookmarkDTO.location.charIndex);
                break;
            case 2: {
                values.put("paragraph", bookmarkDTO.startLocation.paragraphIndex);
                values.put("word", bookmarkDTO.startLocation.wordIndex);
                values.put("char", bookmarkDTO.startLocation.charIndex);
                values.put("end_paragraph", bookmarkDTO.endLocation.paragraphIndex);
                values.put("end_word", bookmarkDTO.endLocation.wordIndex);
                values.put("end_character", bookmarkDTO.endLocation.charIndex);
                break;
            }
        }

        values.put("type", bookmarkDTO.getType());
        values.put("style_id", bookmarkDTO.getStyleId());
        values.put("status", bookmarkDTO.getStatus());
        values.put("modified", bookmarkDTO.getModified());
        values.put("server_id", bookmarkDTO.getServerId());

        updateByCondition(values, "bookmark_id = ?", new String[] {
                bookmarkDTO.getBookmarkId()
        });
    }

    /**
     * Writes the server id onto the row found by bookmark_id and returns updateByCondition's
     * result.
     */
    public long updateServerIdByBookmarkId(BookmarkDTO bookmarkDTO) {
        ContentValues values = new ContentValues();
        values.put("server_id", bookmarkDTO.getServerId());
        // When modified is -1, the modified column is left untouched and only server_id is written.
        if (bookmarkDTO.modified != -1) {
            values.put("modified", bookmarkDTO.modified);
        }

        return updateByCondition(values, "bookmark_id = ?", new String[] {
                bookmarkDTO.getBookmarkId()
        });
    }

    /**
     * DTO form of updateBookmark that also returns updateByCondition's result; saveLocation calls
     * it after changing the position fields.
     */
    public long updateBookmarkDto(BookmarkDTO bookmarkDTO) {
        ContentValues values = new ContentValues();

        values.put("book_id", bookmarkDTO.getBookId());
        values.put("bookmark_text", bookmarkDTO.getBookmarkText());
        values.put("creation_time", bookmarkDTO.getCreateTime());
        values.put("modification_time", bookmarkDTO.getModifyTime());
        values.put("access_time", bookmarkDTO.getAccessTime());
        values.put("access_counter", bookmarkDTO.getAccessCounter());
        values.put("model_id", bookmarkDTO.getModelId() == null ? "" : bookmarkDTO.getModelId());

        switch (bookmarkDTO.type) {
            case 0:
            case 1:
                values.put("paragraph", bookmarkDTO.location.paragraphIndex);
                values.put("word", bookmarkDTO.location.wordIndex);
                values.put("char", bookmarkDTO.location.charIndex);
                break;
            case 2: {
                values.put("paragraph", bookmarkDTO.startLocation.paragraphIndex);
                values.put("word", bookmarkDTO.startLocation.wordIndex);
                values.put("char", bookmarkDTO.startLocation.charIndex);
                values.put("end_paragraph", bookmarkDTO.endLocation.paragraphIndex);
                values.put("end_word", bookmarkDTO.endLocation.wordIndex);
                values.put("end_character", bookmarkDTO.endLocation.charIndex);
                break;
            }
        }

        values.put("type", bookmarkDTO.getType());
        values.put("style_id", bookmarkDTO.getStyleId());
        values.put("status", bookmarkDTO.getStatus());
        values.put("modified", bookmarkDTO.getModified());
        values.put("server_id", bookmarkDTO.getServerId());

        return updateByCondition(values, "bookmark_id = ?", new String[] {
                bookmarkDTO.getBookmarkId()
        });
    }

    /**
     * Finds the row by server_id instead of bookmark_id and leaves book_id, bookmark_text and
     * server_id unchanged; the time, model, position, type, style, status and modified columns are
     * overwritten from the DTO.
     */
    public long updateByServerId(BookmarkDTO bookmarkDTO) {
        ContentValues values = new ContentValues();

        values.put("creation_time", bookmarkDTO.getCreateTime());
        values.put("modification_time", bookmarkDTO.getModifyTime());
        values.put("access_time", bookmarkDTO.getAccessTime());
        values.put("access_counter", bookmarkDTO.getAccessCounter());
        values.put("model_id", bookmarkDTO.getModelId() == null ? "" : bookmarkDTO.getModelId());

        switch (bookmarkDTO.type) {
            case 0:
            case 1:
                values.put("paragraph", bookmarkDTO.location.paragraphIndex);
                values.put("word", bookmarkDTO.location.wordIndex);
                values.put("char", bookmarkDTO.location.charIndex);
                break;
            case 2: {
                values.put("paragraph", bookmarkDTO.startLocation.paragraphIndex);
                values.put("word", bookmarkDTO.startLocation.wordIndex);
                values.put("char", bookmarkDTO.startLocation.charIndex);
                values.put("end_paragraph", bookmarkDTO.endLocation.paragraphIndex);
                values.put("end_word", bookmarkDTO.endLocation.wordIndex);
                values.put("end_character", bookmarkDTO.endLocation.charIndex);
                break;
            }
        }

        values.put("type", bookmarkDTO.getType());
        values.put("style_id", bookmarkDTO.getStyleId());
        values.put("status", bookmarkDTO.getStatus());
        values.put("modified", bookmarkDTO.getModified());

        return updateByCondition(values, "server_id = ?", new String[] {
                bookmarkDTO.getServerId()
        });
    }

    /**
     * Builds a WHERE text from the page query and the three flags, then reads one page of matching
     * bookmarks, ordered by bookmark_id, into reader Bookmark objects; no match gives an empty
     * list.
     */
    public List<Bookmark> queryBookmarks(BookmarkPageQuery baseQuery, Boolean all,
            Boolean syncOnly, Boolean notSyncedOnly) {
        List<Bookmark> result = new LinkedList<Bookmark>();
        StringBuilder query = new StringBuilder();

        // Only 1 bookId for query
        if (baseQuery.book != null) {
            query.append("book.book_id = " + baseQuery.book.id + " AND ");
        }

        if (!all) {// Items of this type not on the server yet, or modified ones
            // With notSyncedOnly the second branch is the constant 0, leaving only rows of this
            // type with an empty server_id; otherwise any row with modified = 1 also passes, and
            // that branch has no type test.
            String syncStr = (!notSyncedOnly) ? "(bookmark.modified = 1)" : "0";
            query.append("((bookmark.server_id = '' AND bookmark.type = " + baseQuery.type + ")"
                    + " OR " + syncStr + ") AND ");
        } else {// All items of this type
            query.append("bookmark.type = " + baseQuery.type + " AND ");
        }

        // ANDed onto the earlier terms, so with all false it keeps only modified rows that already
        // have a server id, and together with notSyncedOnly no row can match.
        if (syncOnly) {// Items on the server that were modified
            query.append("bookmark.server_id != '' AND bookmark.modified = 1 AND ");
        }

        // LIMIT takes offset then count with a zero-based page: pageSize 20 and page 2 give LIMIT
        // 40,20, rows 41 to 60 in bookmark_id order.
        query.append("bookmark.status = " + baseQuery.status)
        .append(" ORDER BY bookmark.bookmark_id")
        .append(" LIMIT " + (baseQuery.pageSize * baseQuery.page) + "," + baseQuery.pageSize);

        // The parts passed to buildSelectQuery are the selected columns, the two tables, the join
        // on book_id and the filter text built above.
        String sql = StringHelper.buildSelectQuery(new String[] {
                "bookmark.*",
                "bookmark",
                "book",
                StringHelper.join("=", new String[] {
                        BookDTO.getColName("book_id"), BookmarkDTO.getColName("book_id")
                }), query.toString()
        });

        // Each row becomes a Bookmark built from its columns by name; the loop ends when
        // moveToNext returns false.
        Cursor c = rawQuery(sql);
        while (c.moveToNext()) {
            long bookmarkId = c.getLong(c.getColumnIndex("bookmark_id"));
            long bookId = c.getLong(c.getColumnIndex("book_id"));
            String bookmarkText = c.getString(c.getColumnIndex("bookmark_text"));

            Date creationTime = CursorDates.getDate(c, c.getColumnIndex("creation_time"));
            Date modificationTime = CursorDates.getDate(c, c.getColumnIndex("modification_time"));
            Date accessTime = CursorDates.getDate(c, c.getColumnIndex("access_time"));
            int accessCounter = c.getInt(c.getColumnIndex("access_counter"));

            String modelId = c.getString(c.getColumnIndex("model_id"));

            int paragraphIndex = (int) c.getLong(c.getColumnIndex("paragraph"));
            int wordIndex = (int) c.getLong(c.getColumnIndex("word"));
            int charIndex = (int) c.getLong(c.getColumnIndex("char"));

            int endParagraphIndex = (int) c.getLong(c.getColumnIndex("end_paragraph"));
            // A NULL end_word or end_character becomes -1, while end_paragraph is taken straight
            // from getLong.
            int endWordIndex = c.isNull(c.getColumnIndex("end_word")) ? -1 :
                (int) c.getLong(c.getColumnIndex("end_word"));
            int endCharIndex = c.isNull(c.getColumnIndex("end_character")) ? -1 :
                (int) c.getLong(c.getColumnIndex("end_character"));

            int type = c.getInt(c.getColumnIndex("type"));
            int styleId = c.getInt(c.getColumnIndex("style_id"));

            int status = c.getInt(c.getColumnIndex("status"));
            int modified = c.getInt(c.getColumnIndex("modified"));

            String serverId = c.getString(c.getColumnIndex("server_id"));

            // Undoes the insert-side mapping, so an empty stored model id comes back as null.
            if (modelId != null && modelId.equalsIgnoreCase("")) {
                modelId = null;
            }

            Bookmark b = new Bookmark(bookmarkId, bookId, bookmarkText, creationTime,
                    modificationTime, accessTime, accessCounter,
                    modelId, paragraphIndex,
                    wordIndex, charIndex, endParagraphIndex, endWordIndex, endCharIndex, type,
                    styleId, status, modified, serverId);
            result.add(b);
        }
        c.close();
        return result;
    }

    /**
     * Asks only for bookmark_id with LIMIT 1, so at most one row is read; there is no status
     * filter, so a type-2 row of any status counts.
     */
    public boolean hasHighlights(long bookId) {
        List<String> selectColumns = new ArrayList<String>();
        selectColumns.add("bookmark_id");
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("type", 2);
        Cursor c = getByCondition(values, selectColumns, "LIMIT 1");
        if (c == null)
            return false;
        boolean result = c.moveToNext();
        c.close();
        return result;
    }

    /**
     * Builds the DTO from the cursor's current row, so when several rows share a server id only
     * one is returned; null means no match.
     */
    public BookmarkDTO getBookmarkByServerId(String serverId) {
        BookmarkDTO bookmarkDTO = null;
        ContentValues values = new ContentValues();
        values.put("server_id", serverId);
        Cursor c = getByCondition(values);
        if (c != null) {
            bookmarkDTO = new BookmarkDTO(c);
            c.close();
        }

        return bookmarkDTO;
    }

    /**
     * Writes only book_id, status and modified for the row with this bookmark_id, leaving position
     * and text as stored.
     */
    public long updateStatus(BookmarkDTO bookmarkDTO) {
        ContentValues values = new ContentValues();
        values.put("book_id", bookmarkDTO.getBookId());
        values.put("status", bookmarkDTO.getStatus());
        values.put("modified", bookmarkDTO.getModified());
        return updateByCondition(values, "bookmark_id = ?",
                new String[] {
                        bookmarkDTO.getBookmarkId()
                });

    }

    /**
     * Changes the text alone; modified is not set here, so this change does not by itself make the
     * row pass the modified = 1 tests in queryBookmarks.
     */
    public long updateBookmarkText(String bookmarkId, String bookmarkText) {
        ContentValues values = new ContentValues();
        values.put("bookmark_text", bookmarkText);
        return updateByCondition(values, "bookmark_id = ?", new String[] {
                bookmarkId
        });
    }

    /**
     * Reads the book's type-0 row and returns its point as a Version, or null when the book has
     * none.
     */
    public Version getLocation(long bookId) {
        BookmarkDTO bookmarkDTO = getFirstBookmarkOfBook(bookId);

        if (bookmarkDTO == null) {
            return null;
        }
        // Paragraph, word and char go in as the three constructor arguments, the same order
        // saveLocation reads back through getMajor, getMinor and getPatch.
        Version version = new BaseToken(bookmarkDTO.location.paragraphIndex,
                bookmarkDTO.location.wordIndex,
                bookmarkDTO.location.charIndex);

        return version;
    }// getLocation(long bookId)

    /**
     * Stores the version as the book's type-0 row: the row found by getFirstBookmarkOfBook is
     * rewritten if present, otherwise a new one is inserted.
     */
    public void saveLocation(long bookId, Version version) {
        BookmarkDTO bookmarkDTO = getFirstBookmarkOfBook(bookId);
        if (bookmarkDTO != null) {
            if (bookmarkDTO.location == null) {
                bookmarkDTO.location = new BookmarkLocation();
            }
            // Both branches set modified to 1 and status to 1, so the saved position passes the
            // modified = 1 test in queryBookmarks.
            bookmarkDTO.modified = 1;
            bookmarkDTO.status = 1;
            // The update path resets style to "0" and type to 0 before every column is written
            // back through updateBookmarkDto.
            bookmarkDTO.styleId = "0";
            bookmarkDTO.location.paragraphIndex = version.getMajor();
            bookmarkDTO.location.wordIndex = version.getMinor();
            bookmarkDTO.location.charIndex = version.getPatch();
            bookmarkDTO.type = 0;
            updateBookmarkDto(bookmarkDTO);
        } else {
            // With no type-0 row yet, a fresh DTO with empty text is built and written through
            // insertBookmarkDto.
            bookmarkDTO = new BookmarkDTO();
            bookmarkDTO.styleId = "0";
            bookmarkDTO.modified = 1;
            bookmarkDTO.bookId = String.valueOf(bookId);
            bookmarkDTO.type = 0;

            bookmarkDTO.status = 1;
            bookmarkDTO.location = new BookmarkLocation();
            bookmarkDTO.location.paragraphIndex = version.getMajor();
            bookmarkDTO.location.wordIndex = version.getMinor();
            bookmarkDTO.location.charIndex = version.getPatch();

            bookmarkDTO.bookmarkText = "";

            insertBookmarkDto(bookmarkDTO);
        }
    }// saveLocation(long bookId, Version version)

    /**
     * The type is passed as the text "0"; a null cursor gives null, and otherwise the DTO is built
     * from the current row only, so further type-0 rows of the book are ignored.
     */
    public BookmarkDTO getFirstBookmarkOfBook(long bookId) {

        ContentValues values = new ContentValues();
        values.put("book_id", String.valueOf(bookId));
        values.put("type", "0");

        Cursor c = getByCondition(values);
        if (c == null)
            return null;
        BookmarkDTO bookmarkDTO = new BookmarkDTO(c);
        c.close();
        return bookmarkDTO;
    }
}
