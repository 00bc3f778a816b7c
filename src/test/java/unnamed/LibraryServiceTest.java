package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tiki.vn.ebook.libraryservice.LibraryService;

/** J71: another program binds the library service and gets books and bookmarks as JSON. */
@RunWith(RobolectricTestRunner.class)
public class LibraryServiceTest {
    @Test
    public void boundServiceAddsABookFileAndListsItsBookmarks() throws IOException {
        BookDatabaseHelper.instance = null;
        DaoProvider.instances.clear();
        File dir = new File(BookFileNames.getRootDir(), "Download");
        dir.mkdirs();
        File file = ReaderBooks.write(new File(dir, "Shared.epub"), "One|Text.");
        LibraryService service = Robolectric.buildService(LibraryService.class).create().get();
        LibraryApi api = (LibraryApi) service.onBind(null);

        Book book = BookSerializer.parseBook(api.getBookByUri(file.getPath()));
        assertEquals("Test", book.getTitle());
        assertTrue(api.getBookJsonList().get(0).contains("\"title\":\"Test\""));

        Bookmark mark = new Bookmark(4, 0, 0);
        mark.bookId = book.id;
        mark.type = 1;
        long id = api.storeBookmark(BookSerializer.toJson(mark));
        String query = "{\"book\":" + BookSerializer.toJson(book) + ",\"pageSize\":10,\"type\":1}";
        Bookmark stored = BookSerializer.parseBookmark(api.getChaptersOf(query).get(0));
        assertEquals(id, stored.id);
        assertEquals(4, stored.paragraphIndex);
    }
}
