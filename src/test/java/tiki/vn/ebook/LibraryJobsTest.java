package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tiki.vn.ebook.activity.BookInfoActivity;
import tiki.vn.ebook.activity.HomeActivity;
import tiki.vn.ebook.activity.LibraryActivity;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.activity.ScanActivity;
import tiki.vn.ebook.entity.BookDTO;
import tiki.vn.ebook.fragmentview.LibGridViewFragment;
import tiki.vn.ebook.fragmentview.NotesLibViewFragment;
import tiki.vn.ebook.fragmentview.ReadingLibGridViewFragment;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;
import unnamed.Book;
import unnamed.BookDao;
import unnamed.BookDatabaseHelper;
import unnamed.BookFileNames;
import unnamed.BookItem;
import unnamed.BookLibrary;
import unnamed.Bookmark;
import unnamed.BookmarkDao;
import unnamed.DaoProvider;
import unnamed.TrackingFlag;
import unnamed.UserPreferences;

/** The library jobs from the launcher, on books put in book.db or on storage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class LibraryJobsTest {
    @ClassRule
    public static final AppHost.Server SERVER = new AppHost.Server();
    private final AppHost host = new AppHost();

    /** book.db and the library are process-wide; each test starts on an empty one. */
    @Before
    public void emptyLibrary() {
        BookDatabaseHelper.instance = null;
        DaoProvider.instances.clear();
        CustomAndroidApplication.getInstance().session = new BookLibrary((byte) 0);
    }

    private static BookLibrary library() {
        return (BookLibrary) CustomAndroidApplication.getInstance().session;
    }

    /** A downloaded book as GetBooksWorker stores it. */
    private static long addBook(String fileName, String title) throws IOException {
        new FileOutputStream(new File(BookFileNames.getBooksDir(), fileName)).close();
        long fileId = library().insertBookRecord("1", fileName, "0");
        return ((BookDao) library().getDao(BookDao.class)).insert(
                new BookDTO(null, null, title, String.valueOf(fileId), null, "", null, Book.EBOOK, null, 0));
    }

    /** Signed in, from the launcher to the library tab. */
    private HomeActivity openLibrary() {
        return (HomeActivity) host.openTab("tab_home").getLocalActivityManager().getCurrentActivity();
    }

    private static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Signs in with the Facebook test account from the launcher; the server's library gets b101 as from another device. */
    private HomeActivity signInOwningAServerBook() throws Exception {
        new TrackingFlag("introduction", "privacy_v1", false).setEnabled(true);
        host.launch();
        host.tap("facebookSignin");
        host.tap("button1");
        host.tap("skipBtn");
        Thread other = new Thread(() -> {
            try {
                String token = "&access_token=" + UserPreferences.getAccessToken();
                HttpURLConnection buy = (HttpURLConnection) new URL(SERVER.stub.baseUrl() + "/store/buy?" + token).openConnection();
                buy.setDoOutput(true);
                buy.getOutputStream().write("{\"content_id\":\"b101\"}".getBytes("UTF-8"));
                String invoice = new java.util.Scanner(buy.getInputStream()).useDelimiter("\\A").next().replaceAll(".*\"invoice_id\":\"([^\"]+)\".*", "$1");
                new URL(SERVER.stub.baseUrl() + "/store/discountPayment?invoice_id=" + invoice + token).openStream().close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        other.start();
        other.join();
        ((MainTabActivity) host.current()).getTabHost().setCurrentTabByTag("tab_home");
        host.settle();
        return (HomeActivity) ((MainTabActivity) host.current()).getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void aBookOwnedOnTheServerShowsInTheGridAndDownloadsOnATap() throws Exception {
        HomeActivity home = signInOwningAServerBook();
        host.tap("button1"); // sync over mobile data: yes
        home.pager.setCurrentItem(2);
        host.settle();
        LibGridViewFragment all = page(home, LibGridViewFragment.class);
        AdapterView<?> grid = (AdapterView<?>) all.getView().findViewById(com.mikiapp.R.id.pull_refresh_grid);
        host.waitFor(() -> titles(grid).equals("Dế Mèn phiêu lưu ký "));
        assertFalse(texts(all.getView()).contains("No content"));

        // a tap downloads the book's file, the next one opens it in the reader
        tapBook(grid);
        File file = new File(BookFileNames.getBooksDir(), "b101.mke");
        host.waitFor(() -> file.length() > 0 && library().getAllBooks().get(0).downloadState == 1);
        tapBook(grid);
        assertTrue(host.current() instanceof ReaderActivity);
    }

    /** Taps the first book of the grid, as a finger on its cover. */
    private void tapBook(AdapterView<?> grid) {
        int i = 0;
        while (!(grid.getAdapter().getItem(i) instanceof BookItem)) i++;
        grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getAdapter().getItemId(i));
        host.settle();
    }

    /** The titles of the books the grid holds, in its order. */
    private static String titles(AdapterView<?> grid) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof BookItem) titles.append(((BookItem) item).getTitle()).append(' ');
        }
        return titles.toString();
    }

    @Test
    public void libraryTabShowsTheStoredBooksSortedByTitle() throws IOException {
        addBook("z.epub", "Zulu");
        addBook("a.epub", "Alpha");
        HomeActivity home = openLibrary();
        home.pager.setCurrentItem(2);
        page(home, LibGridViewFragment.class).onRefresh();
        host.settle();
        View view = page(home, LibGridViewFragment.class).getView();
        assertTrue(texts(view).contains("Alpha"));
        AdapterView<?> grid = (AdapterView<?>) view.findViewById(com.mikiapp.R.id.pull_refresh_grid);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof BookItem) order.append(((BookItem) item).getTitle()).append(' ');
        }
        assertEquals("Alpha Zulu ", order.toString());
    }

    @Test
    public void readingShelfShowsReadBooksAndArchivesThePickedOne() throws IOException {
        long id = addBook("r.epub", "Reading Now");
        library().getAllBooks();
        ((BookDao) library().getDao(BookDao.class)).markRead(id, 0);
        HomeActivity home = openLibrary();
        ReadingLibGridViewFragment shelf = page(home, ReadingLibGridViewFragment.class);
        assertTrue(texts(shelf.getView()).contains("Reading Now"));

        home.findViewById(com.mikiapp.R.id.rightBtn).performClick();
        AdapterView<?> grid = (AdapterView<?>) shelf.getView().findViewById(com.mikiapp.R.id.pull_refresh_grid);
        shelf.adapter.onItemClick(grid, shelf.adapter.getView(0, null, grid), 0, 0);
        home.findViewById(com.mikiapp.R.id.textRight).performClick();
        host.settle();
        assertFalse(texts(shelf.getView()).contains("Reading Now"));
        assertEquals(1, ((BookDao) library().getDao(BookDao.class)).getByBookId(id).hidden);
    }

    @Test
    public void notesTabListsTheHighlightsOfTheBooks() throws IOException {
        long id = addBook("n.epub", "Noted Book");
        Bookmark highlight = new Bookmark(1, 2, 3);
        highlight.bookId = id;
        highlight.type = 2;
        BookmarkDao bookmarks = new BookmarkDao();
        bookmarks.updateBookmarkText(String.valueOf(bookmarks.insertBookmark(highlight)), "A fine line");
        HomeActivity home = openLibrary();
        home.pager.setCurrentItem(1);
        host.settle();
        String shown = texts(page(home, NotesLibViewFragment.class).getView());
        assertTrue(shown, shown.contains("Noted Book"));
    }

    @Test
    public void bookInfoFromTheLibraryThenDeleteRemovesTheBook() throws IOException {
        long id = addBook("i.epub", "Info Book");
        HomeActivity home = openLibrary();
        home.pager.setCurrentItem(2);
        LibGridViewFragment all = page(home, LibGridViewFragment.class);
        all.onRefresh();
        host.settle();

        all.onItemLongClick(null, null, 0, 0);
        host.tap("bookInfoTv");
        assertTrue(host.current() instanceof BookInfoActivity);
        assertEquals("INFO BOOK", ((TextView) host.find("titleTv")).getText().toString());
        host.back();

        all.onItemLongClick(null, null, 0, 0);
        host.tap("deleteBookTv");
        host.tap("button1");
        assertFalse(texts(all.getView()).contains("Info Book"));
        assertEquals(2, ((BookDao) library().getDao(BookDao.class)).getByBookId(id).status);
    }

    @Test
    public void scanningAFolderImportsItsBooksIntoTheLibrary() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Books");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "Found.epub")).close();
        new FileOutputStream(new File(folder, "notes.txt")).close();
        HomeActivity home = openLibrary();
        home.clickAddLocalBookIcon(null);
        host.settle();
        ListView folders = ((LibraryActivity) host.current()).getListView();
        int books = 0;
        while (!"Books".equals(((BookItem) folders.getAdapter().getItem(books)).getTitle())) books++;
        folders.getOnItemLongClickListener().onItemLongClick(folders, null, books, 0);
        host.settle();

        ListView found = ((ScanActivity) host.current()).getListView();
        assertTrue(texts(found).contains("Found.epub"));
        assertFalse(texts(found).contains("notes.txt"));
        found.getChildAt(0).performClick();
        host.tap("btnImport");
        assertEquals("Found", library().getAllBooks().get(0).getTitle());
        assertEquals(new File(folder, "Found.epub").getPath(), library().getAllBooks().get(0).bookFile.getPath());
    }
}
