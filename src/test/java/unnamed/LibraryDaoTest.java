/*
 * Exercises the local book.db DAOs under Robolectric. Before each test, the database helper
 * singleton and the DAO cache are cleared so the next DAO opens the database anew. The last test
 * first writes an old schema into book.db, so the first DAO access upgrades it. The reads checked
 * here give null when nothing matches and otherwise a cursor already on its first row, while
 * rawQuery and getByCondition give a cursor before its first row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiki.vn.ebook.entity.BookDTO;
import tiki.vn.ebook.entity.BookmarkDTO;

/**
 * BaseDao's read contract, BookDao's sync filters, BookmarkDao's sync answer and a book's tags over a
 * fresh book.db, and an old book.db brought up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryDaoTest {
    @Before
    public void freshDatabase() {
        // Both caches are static and would otherwise carry the previous test's database handle
        // into this one.
        BookDatabaseHelper.instance = null;
        DaoProvider.instances.clear();
    }

    @Test
    public void readsGiveNullOrACursorOnItsFirstRowAndRawSqlAPlainCursor() {
        RecentBookDao recent = new RecentBookDao();
        // An empty table gives null, not an empty cursor.
        assertNull(recent.queryAll());
        recent.replaceRecentBooks(new ArrayList<Long>(Arrays.asList(7L, 3L, 9L)));

        // queryAll hands back the cursor already on its first row, so it is read without
        // moveToNext; rows come back in the order the ids were given, 7, 3, 9.
        Cursor c = recent.queryAll();
        assertEquals(7, c.getLong(c.getColumnIndex("book_id")));
        assertTrue(c.moveToNext());
        assertEquals(3, c.getLong(c.getColumnIndex("book_id")));
        c.close();
        assertEquals(Arrays.asList(7L, 3L, 9L), recent.getRecentBookIds());

        ContentValues cv = new ContentValues();
        cv.put("book_id", 3L);
        // Book id 3 is stored once, so the count is 1; 42 is absent, so the query gives null and
        // the count 0.
        assertEquals(1, recent.count(cv));
        cv.put("book_id", 42);
        assertNull(recent.queryByValues(cv));
        assertEquals(0, recent.count(cv));

        // rawQuery leaves the cursor at position -1; ids 7 and 9 exceed 5, so it has 2 rows.
        Cursor raw = recent.rawQuery("SELECT * FROM recent_book WHERE book_id > 5");
        assertEquals(-1, raw.getPosition());
        assertEquals(2, raw.getCount());
        raw.close();
        // Empty values set no filter, and the trailing clause limits the result to one row. This
        // cursor starts before that row: the first moveToNext succeeds and the second fails.
        Cursor limited = recent.getByCondition(new ContentValues(), null, "LIMIT 1");
        assertTrue(limited.moveToNext());
        assertFalse(limited.moveToNext());
        limited.close();
    }

    @Test
    public void bookQueriesSplitSyncedModifiedAndLocalBooks() {
        BookDao dao = new BookDao();
        assertNull(dao.getAll());
        long a = dao.insert(dto("A", "11", "5", 1));
        long b = dao.insert(dto("B", "12", "6", 0));
        long local = dao.insert(dto("Local", "13", "", 1));
        // A second book with file id 13 is refused, and insert returns -1.
        assertEquals(-1, dao.insert(dto("Same file", "13", "", 0)));

        // Synced books have a server id (A and B), and modified ones among them have modified 1
        // (A). Unsynced is the book with an empty server id (Local).
        assertEquals(Arrays.asList("A", "B"), titles(dao.getSynced()));
        assertEquals(Arrays.asList("A"), titles(dao.getModified()));
        assertEquals(Arrays.asList("Local"), titles(dao.getUnsynced()));
        assertEquals("B", dao.getByServerId("6").getTitle());
        assertNull(dao.getByServerId("99"));
        assertNull(dao.getByBookId(99));

        dao.markRead(b, 0);
        dao.archive(b, 1);
        BookDTO stored = dao.getByBookId(b);
        assertTrue(stored.isRead);
        assertEquals(1, stored.hidden);
        // With a book id, getUnsynced gives a positive value for a stored book and -1 for an
        // unknown one.
        assertTrue(dao.getUnsynced(b) > 0);
        assertEquals(-1, dao.getUnsynced(99));
        dao.updateByBookId(a);
        assertEquals(2, dao.getByBookId(a).status);
        assertEquals(3, dao.getAllRecords().size());
        // Insert returns row ids that grow with each insert, so the third book's id is above the
        // second's.
        assertTrue(local > b);
    }

    @Test
    public void aSyncedReadingPositionKeepsItsModelIdAndIsNoLongerModified() {
        BookmarkDao dao = new BookmarkDao();
        Date now = new Date();
        // insertBookmark returns the new row id, which the answer below carries as its id so the
        // update finds the row.
        long id = dao.insertBookmark(new Bookmark(-1, 5, "", now, now, now, 0, "m1", 3, 0, 0, 3, 0, 0, 0, 0, 0, 1, null));
        // the server's answer to a sent position, as PutBookmarkWorker merges it
        Bookmark answer = new Bookmark(1, 1, 1);
        answer.id = id;
        answer.serverId = "s9";
        answer.modified = 0;
        // The update writes the answer's server id and modified flag into that row and leaves the
        // stored model_id m1 in place.
        dao.updateServerIdByBookmarkId(new BookmarkDTO(answer));

        ContentValues cv = new ContentValues();
        cv.put("bookmark_id", id);
        // queryByValues gives the cursor already on its row, so the columns are read at once.
        Cursor c = dao.queryByValues(cv);
        assertEquals("m1", c.getString(c.getColumnIndex("model_id")));
        assertEquals(0, c.getInt(c.getColumnIndex("modified")));
        assertEquals("s9", c.getString(c.getColumnIndex("server_id")));
        c.close();
    }

    @Test
    public void aBooksTagsAreReadForThatBookAlone() {
        BookTagDao dao = new BookTagDao();
        dao.addTagToBook(5, FileKey.create(null, "Thơ"));
        dao.addTagToBook(6, FileKey.create(null, "Truyện"));
        // A tag added to book 6 does not show for book 5, and a book with no tags gives null
        // rather than an empty list.
        assertEquals(Arrays.asList(FileKey.create(null, "Thơ")), dao.getBookTags(5));
        assertNull(dao.getBookTags(7));
    }

    @Test
    public void aVersion3DatabaseGetsEveryLaterStep() {
        // An old book.db is written by hand: three columns and schema version 3.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("book.db", 0, null);
        old.execSQL("CREATE TABLE book(book_id INTEGER PRIMARY KEY, title TEXT NOT NULL, file_id INTEGER)");
        old.setVersion(3);
        old.close();

        Cursor c = new BookDao().rawQuery("PRAGMA table_info(book)");
        List<String> columns = new ArrayList<String>();
        while (c.moveToNext()) columns.add(c.getString(c.getColumnIndex("name")));
        c.close();
        assertTrue(columns.containsAll(Arrays.asList("type", "sort_order", "hidden", "progress")));
        // Version 5 is reached and the added columns exist, so the steps to versions 4 and 5 both
        // ran.
        assertEquals(5, BookDatabaseHelper.instance.database.getVersion());
    }

    /**
     * Only title, file id and server id are given; an empty server id makes a book local in the
     * queries above.
     */
    private static BookDTO dto(String title, String fileId, String serverId, int modified) {
        BookDTO d = new BookDTO(null, null, title, fileId, null, serverId, null);
        d.modified = modified;
        return d;
    }

    private static List<String> titles(List<BookDTO> list) {
        List<String> titles = new ArrayList<String>();
        for (BookDTO d : list) titles.add(d.getTitle());
        return titles;
    }
}
