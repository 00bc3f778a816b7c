/*
 * Builds a BookLibrary on a fresh database for each test and fills it through addBook, which
 * writes an empty file and then stores a file row followed by a book row. The first test checks
 * which rows getAllBooks keeps, how moveBookToTop reorders them, and what LibraryLoader passes on.
 * The second test loads an EPUB from a Download folder under the root through a FileSource. It
 * shows that loading the same file again returns the same object, and that removing the book drops
 * its library entry while the file stays on disk.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiki.vn.ebook.entity.BookDTO;

/** The shelves BookLibrary builds from the book, file and recent_book tables. */
@RunWith(RobolectricTestRunner.class)
public class LibraryShelfTest {
    private BookLibrary library;

    @Before
    public void freshLibrary() {
        // Resetting the singletons before building the library gives each test an empty database.
        BookDatabaseHelper.instance = null;
        DaoProvider.instances.clear();
        library = new BookLibrary();
    }

    /** A downloaded book as GetBooksWorker stores it: a file row under the books root, then a book row. */
    static long addBook(BookLibrary library, String fileName, String title, int status, String parentId) throws IOException {
        File file = new File(BookFileNames.getBooksDir(), fileName);
        // The file must exist on disk, as a finished download would, even though it is empty.
        new FileOutputStream(file).close();
        // The id of the new file row becomes the BookDTO's file reference, which links the book
        // row to its file.
        long fileId = library.insertBookRecord("1", fileName, "0");
        // A non-null parentId marks a child book, which getAllBooks leaves out and getChildBooks
        // returns.
        BookDTO dto = new BookDTO(null, null, title, String.valueOf(fileId), null, "", null, Book.EBOOK, parentId, 0);
        dto.setStatus(status);
        // Returns the new book row's id, which tests use to match loader entries back to rows.
        return ((BookDao) library.getDao(BookDao.class)).insert(dto);
    }

    private static List<String> titles(List<Book> books) {
        List<String> titles = new ArrayList<String>();
        for (Book b : books) titles.add(b.getTitle());
        return titles;
    }

    @Test
    public void allBooksFollowTheRecentOrderAndSkipDeletedSampleAndChildBooks() throws IOException {
        // Among the five rows, status 2 ("Gone"), the .smke file ("Sample") and the child
        // ("Chapter") are the ones expected to be left out, so only Alpha and Zulu remain, in
        // insertion order.
        addBook(library, "a.epub", "Alpha", 0, null);
        long zulu = addBook(library, "z.epub", "Zulu", 0, null);
        addBook(library, "gone.epub", "Gone", 2, null);
        addBook(library, "x.smke", "Sample", 0, null);
        addBook(library, "c.epub", "Chapter", 0, "5");

        List<Book> all = library.getAllBooks();
        assertEquals("[Alpha, Zulu]", titles(all).toString());
        // The stored file name is resolved against the books directory to give the book's full
        // path.
        assertEquals(new File(BookFileNames.getBooksDir(), "z.epub").getPath(), all.get(1).bookFile.getPath());

        // Moving Zulu to the top of the recent order makes it the first book returned.
        library.moveBookToTop(all.get(1));
        assertEquals("[Zulu, Alpha]", titles(library.getAllBooks()).toString());
        assertEquals("[Chapter]", titles(library.getChildBooks()).toString());

        LibraryLoader loader = new LibraryLoader(library);
        loader.loadLibrary();
        assertEquals("Zulu", loader.getBooks().get(0).getTitle());
        // The loader wraps each book in a DownloadRequest, whose book id is the row id that
        // addBook returned.
        assertEquals(zulu, ((DownloadRequest) loader.getBooks().get(0)).getBook().id);
    }

    @Test
    public void aLocalFileIsAddedOnceAndCanBeRemoved() throws IOException {
        File dir = new File(BookFileNames.getRootDir(), "Download");
        dir.mkdirs();
        File file = ReaderBooks.write(new File(dir, "My Novel.epub"), "One|Text.");
        File broken = new File(dir, "broken.epub");
        new FileOutputStream(broken).close();
        // An empty file is not a readable book even with an .epub name, so loadBook returns null.
        assertNull(library.loadBook(new FileSource(broken), Book.DEFAULT_INDEX));

        // the title is the book's own (dc:title), not its file name
        Book book = library.loadBook(new FileSource(file), Book.DEFAULT_INDEX);
        assertNotNull(book);
        assertEquals("Test", book.getTitle());
        // Loading the same file a second time returns the identical Book instance, so the file is
        // added only once.
        assertSame(book, library.loadBook(new FileSource(file), Book.DEFAULT_INDEX));
        assertEquals(book.id, library.findBook(new FileSource(file)).id);

        List<Book> all = library.getAllBooks();
        assertEquals("[Test]", titles(all).toString());
        assertEquals(file.getPath(), all.get(0).bookFile.getPath());

        // Even with true passed, this file outside the books directory stays on disk, as the last
        // assert shows; only its library entry goes.
        library.removeBook(all.get(0), true);
        assertTrue(library.getAllBooks().isEmpty());
        assertTrue(file.exists());
    }
}
