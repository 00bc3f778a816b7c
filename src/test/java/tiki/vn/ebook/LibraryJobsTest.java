/*
 * Robolectric tests that drive the app from the launcher into the library tabs and check six jobs:
 * a server-owned book is downloaded and opened, an opened book leaves the reading shelf when
 * archived, a highlight shows in the notes tab, book info and delete work, the brightness setting
 * reaches the reader, and a scanned folder is imported. One server serves the whole class, while
 * each test gets a fresh host and an emptied library. Most tests put a book on storage with
 * importBook, which builds an EPUB with writeEpub and loads it straight into the library, then
 * open it with openFromLibrary. texts and titles read back what the screens and grids show.
 */
package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import tiki.vn.ebook.fragmentview.LibGridViewFragment;
import tiki.vn.ebook.fragmentview.NotesLibViewFragment;
import tiki.vn.ebook.fragmentview.ReadingLibGridViewFragment;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;
import unnamed.Book;
import unnamed.BookDao;
import unnamed.BookFileNames;
import unnamed.BookItem;
import unnamed.BookLibrary;
import unnamed.FileSource;
import unnamed.TrackingFlag;
import unnamed.UserPreferences;

/** The library jobs from the launcher, on books put in book.db or on storage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class LibraryJobsTest {
    // A class rule, so one server instance lives for the whole class; per-test state is reset by
    // emptyLibrary instead.
    @ClassRule
    public static final AppHost.Server SERVER = new AppHost.Server();
    private final AppHost host = new AppHost();

    /** book.db, the library and the reader are process-wide; each test starts on empty ones. */
    @Before
    public void emptyLibrary() {
        AppHost.newInstall();
    }

    // The application's session, cast to BookLibrary; tests read and change books through it
    // directly rather than through the screens.
    private static BookLibrary library() {
        return (BookLibrary) CustomAndroidApplication.getInstance().session;
    }

    /** Signed in, from the launcher to the library tab; the privacy policy agreed, no sync over mobile data. */
    private HomeActivity openLibrary() {
        // The home activity is taken from the tab's activity manager before the two prompts are
        // answered, so it is the screen the prompts belong to.
        HomeActivity home = (HomeActivity) host.openTab("tab_home").getLocalActivityManager().getCurrentActivity();
        host.tap("agreeBtn");
        host.tap("button2");
        return home;
    }

    private static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        // Returns the first fragment of the asked type that the fragment manager holds, and fails
        // the test with the class name when the pager has not created that page yet.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    // Walks the tree depth first, adding each visible TextView's text and a "|"; a view that is
    // not visible adds nothing, nor does anything under it. A TextView subclass such as a Button
    // gives only its own text. For a layout holding "A" and a hidden "B" the result is "A|".
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Signs in with the Facebook test account from the launcher; the server's library gets b101 as from another device. */
    private HomeActivity signInOwningAServerBook() throws Exception {
        // Enabled before launch so that the launch already sees the flag on.
        new TrackingFlag("introduction", "privacy_v1", false).setEnabled(true);
        host.launch();
        host.tap("facebookSignin");
        host.tap("button1");
        host.tap("skipBtn");
        // The purchase runs on its own thread, off the test's main thread, and is joined so that
        // the book is owned before the library tab is shown.
        Thread other = new Thread(() -> {
            try {
                String token = "&access_token=" + UserPreferences.getAccessToken();
                HttpURLConnection buy = (HttpURLConnection) new URL(SERVER.stub.baseUrl() + "/store/buy?" + token).openConnection();
                buy.setDoOutput(true);
                buy.getOutputStream().write("{\"content_id\":\"b101\"}".getBytes("UTF-8"));
                // The "\\A" delimiter makes the whole body one token; the regex then keeps only
                // the invoice_id value, so {"invoice_id":"X1",...} gives X1.
                String invoice = new java.util.Scanner(buy.getInputStream()).useDelimiter("\\A").next().replaceAll(".*\"invoice_id\":\"([^\"]+)\".*", "$1");
                // The stream is opened and closed only to send the payment request for that
                // invoice.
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
        // The wait is for an exact match, so exactly one book is in the grid, followed by the
        // space that titles adds after each title.
        host.waitFor(() -> titles(grid).equals("Dế Mèn phiêu lưu ký "));
        assertFalse(texts(all.getView()).contains("No content"));

        // a tap downloads the book's file, the next one opens it in the reader
        tapBook(grid);
        File file = new File(BookFileNames.getBooksDir(), "b101.mke");
        // Both conditions must hold: the file has content and the first book's downloadState has
        // reached 1; only then does the next tap open the reader.
        host.waitFor(() -> file.length() > 0 && library().getAllBooks().get(0).downloadState == 1);
        tapBook(grid);
        ReaderActivity reader = (ReaderActivity) host.current();
        // Waits up to 10000 ms for the reader to have a page index, which is the page the bookmark
        // is built from.
        assertTrue(AppHost.runFor(10000, () -> reader.readerController.pageView.pageIndex != null));
        host.settle();

        // a bookmark made in the reader (its menu's "Đánh dấu" fires "navigate") goes up to the server at the next sync
        String made = "\"start_location\":{\"paragraph_index\":" + reader.readerController.pageView.pageIndex.getId()
                + ",\"word_index\":" + reader.readerController.pageView.range.getStart() + ",\"char_index\":0}";
        reader.readerController.fireEvent("navigate");
        // Backs out at most three times, stopping as soon as the reader is no longer current, so
        // the loop ends even if the reader stays.
        for (int i = 0; i < 3 && host.current() == reader; i++) host.back();
        all.onRefresh();
        host.settle();
        String token = "?access_token=" + UserPreferences.getAccessToken();
        // A one-element array lets the lambda hand the body back, since a captured local must be
        // effectively final.
        String[] library = new String[1];
        Thread get = new Thread(() -> {
            try (java.util.Scanner in = new java.util.Scanner(new URL(SERVER.stub.baseUrl() + "/user/userEbooks" + token).openStream(), "UTF-8")) {
                library[0] = in.useDelimiter("\\A").next();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        get.start();
        get.join();
        assertTrue(library[0], library[0].contains(made)); // among the book's bookmarks, at the page it marked
    }

    /** Taps the first book of the grid, as a finger on its cover. */
    private void tapBook(AdapterView<?> grid) {
        // Skips leading adapter items that are not BookItem to reach the first book's position.
        int i = 0;
        while (!(grid.getAdapter().getItem(i) instanceof BookItem)) i++;
        // getChildAt counts only on-screen children, so the position is shifted by the first
        // visible one; position 3 with first visible 1 uses child 2.
        grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getAdapter().getItemId(i));
        host.settle();
    }

    /** The titles of the books the grid holds, in its order. */
    private static String titles(AdapterView<?> grid) {
        // Each BookItem title is followed by a space and other items are skipped; with no adapter
        // the result is "". One book "Reading Now" gives "Reading Now ".
        StringBuilder titles = new StringBuilder();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof BookItem) titles.append(((BookItem) item).getTitle()).append(' ');
        }
        return titles.toString();
    }

    /** A book on storage, imported as the scan screen imports it. */
    private static void importBook(String fileName, String title) throws IOException {
        File file = new File(BookFileNames.getBooksDir(), fileName);
        writeEpub(file, title);
        // Moved to the top so it is the first book, which tapBook and getAllBooks().get(0) pick.
        library().moveBookToTop(library().loadBook(new FileSource(file), Book.DEFAULT_INDEX));
    }

    /** A tap on the book in the ALL BOOK tab opens it in the reader, which shows its first page. */
    private ReaderActivity openFromLibrary(HomeActivity home) throws InterruptedException {
        home.pager.setCurrentItem(2);
        LibGridViewFragment all = page(home, LibGridViewFragment.class);
        // The refresh makes the grid pick up a book imported after the fragment loaded.
        all.onRefresh();
        host.settle();
        tapBook((AdapterView<?>) all.getView().findViewById(com.mikiapp.R.id.pull_refresh_grid));
        ReaderActivity reader = (ReaderActivity) host.current();
        assertTrue(AppHost.runFor(10000, () -> reader.readerController.pageView.pageIndex != null));
        host.settle();
        return reader;
    }

    /**
     * A finger held at the start of the first line that has a word there selects it, the popup highlights it in green;
     * Back closes the popup, then the reader.
     */
    private void highlightFirstWordAndClose(ReaderActivity reader) {
        // x sits 2 px inside the left margin, on the start of a line; y starts 5 px below the top
        // margin and steps by 10 px until the selection popup is the current screen or the view's
        // height is passed.
        float x = reader.readerController.leftMargin.get() + 2;
        for (int y = reader.readerController.topMargin.get() + 5; y < reader.bookView.getHeight() && (reader.readerController.currentScreen == null
                || !"SelectionPopup".equals(reader.readerController.currentScreen.getId())); y += 10) {
            long t = SystemClock.uptimeMillis();
            reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // The main looper is advanced 600 ms between down and up, so the press is a hold and
            // not a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            reader.bookView.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The highlight button opens the colours; green must then be tapped for the highlight to
        // be made.
        host.tap("btn_hightlight");
        host.tap("btn_highlight_green");
        for (int i = 0; i < 3 && host.current() == reader; i++) host.back();
    }

    @Test
    public void aBookOpenedFromTheLibraryIsOnTheReadingShelfUntilArchived() throws Exception {
        HomeActivity home = openLibrary();
        importBook("r.epub", "Reading Now");
        openFromLibrary(home);
        host.back();
        // Page 0 is the reading shelf, page 2 the ALL BOOK grid.
        home.pager.setCurrentItem(0);
        host.settle();
        ReadingLibGridViewFragment shelf = page(home, ReadingLibGridViewFragment.class);
        AdapterView<?> grid = (AdapterView<?>) shelf.getView().findViewById(com.mikiapp.R.id.pull_refresh_grid);
        // Both must hold: the adapter has the book, and its title is actually visible on the
        // shelf.
        host.waitFor(() -> titles(grid).equals("Reading Now ") && texts(shelf.getView()).contains("Reading Now"));

        // The right button shows the two text actions; a book tapped then is picked, and textRight
        // archives it.
        home.findViewById(com.mikiapp.R.id.rightBtn).performClick();
        assertTrue(home.findViewById(com.mikiapp.R.id.textRight).isShown() && home.findViewById(com.mikiapp.R.id.textLeft).isShown());
        tapBook(grid);
        home.findViewById(com.mikiapp.R.id.textRight).performClick();
        host.settle();
        assertFalse(texts(shelf.getView()).contains("Reading Now"));
        assertTrue(library().getReadBooks().isEmpty());
        assertTrue(home.findViewById(com.mikiapp.R.id.rightBtn).isShown());
        // the emptied shelf says so, and the hidden book stays off it after a tab switch
        assertTrue(shelf.getView().findViewById(com.mikiapp.R.id.no_content_title).isShown());
        // Switching to page 1 and back makes the shelf show again before the book's absence is
        // checked a second time.
        home.pager.setCurrentItem(1);
        home.pager.setCurrentItem(0);
        host.settle();
        assertFalse(texts(shelf.getView()).contains("Reading Now"));
    }

    @Test
    public void aHighlightMadeInTheReaderIsListedInTheNotesTab() throws Exception {
        HomeActivity home = openLibrary();
        importBook("n.epub", "Noted Book");
        highlightFirstWordAndClose(openFromLibrary(home));

        home.pager.setCurrentItem(1);
        host.settle();
        String shown = texts(page(home, NotesLibViewFragment.class).getView());
        // "Once" is the first word of the EPUB's only paragraph, the word the highlight selects.
        assertTrue(shown, shown.contains("Noted Book") && shown.contains("Once"));
    }

    @Test
    public void bookInfoFromTheLibraryThenDeleteRemovesTheBook() throws IOException {
        HomeActivity home = openLibrary();
        importBook("i.epub", "Info Book");
        // The id is kept so the row can be looked up in BookDao after the delete.
        long id = library().getAllBooks().get(0).id;
        home.pager.setCurrentItem(2);
        LibGridViewFragment all = page(home, LibGridViewFragment.class);
        all.onRefresh();
        host.settle();

        // Called directly with position 0, where the imported book sits, and no parent or view.
        all.onItemLongClick(null, null, 0, 0);
        host.tap("bookInfoTv");
        assertTrue(host.current() instanceof BookInfoActivity);
        // The shown title is the EPUB's title in upper case.
        assertEquals("INFO BOOK", ((TextView) host.find("titleTv")).getText().toString());
        assertEquals("AN AUTHOR", ((TextView) host.find("authorTv")).getText().toString()); // the EPUB's dc:creator
        host.back();

        all.onItemLongClick(null, null, 0, 0);
        host.tap("deleteBookTv");
        host.tap("button1");
        assertFalse(texts(all.getView()).contains("Info Book"));
        // Deleting leaves the row in BookDao, found by the same id, with status 2.
        assertEquals(2, ((BookDao) library().getDao(BookDao.class)).getByBookId(id).status);
    }

    /** An EPUB with this title in its metadata and one chapter. */
    private static void writeEpub(File file, String title) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // A minimal EPUB: container.xml points at content.opf, which gives the title, the
            // creator "An Author" and one spine chapter c.xhtml. The title goes into the XML as
            // is, so it must not contain markup characters such as < or &.
            String[][] entries = {{"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"content.opf\"/></rootfiles></container>"},
                    {"content.opf", "<package xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata><dc:title>" + title
                            + "</dc:title><dc:creator>An Author</dc:creator></metadata><manifest><item id=\"c\" href=\"c.xhtml\"/></manifest>"
                            + "<spine><itemref idref=\"c\"/></spine></package>"},
                    {"c.xhtml", "<html><body><p>Once upon a time.</p></body></html>"}};
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes("UTF-8"));
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the start command's screen, where the Settings row shows
    public void theReaderTakesTheBrightnessSetInTheSettings() throws Exception {
        MainTabActivity tabs = host.openTab("tab_profile");
        // Labels are tapped by their Vietnamese text; after the tap the brightness row reads
        // manual instead of automatic.
        host.tap("Cài đặt");
        host.tap("Độ sáng: tự động");
        assertTrue(host.find("Độ sáng: tự chỉnh").isShown());
        host.back();
        host.tap("Thư viện");
        // The same prompt answers as openLibrary, in the same order.
        host.tap("agreeBtn");
        host.tap("button2");
        importBook("b.epub", "Bright Book");
        // The tab host's current activity is the home screen once the library tab is tapped.
        ReaderActivity reader = openFromLibrary((HomeActivity) tabs.getLocalActivityManager().getCurrentActivity());
        // set by hand: the reader sets the window's brightness instead of leaving it to the system (-1)
        assertNotEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void scanningAFolderImportsItsBooksUnderTheirOwnTitles() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Books");
        // The folder holds one valid EPUB, an empty .epub and an empty .txt, so only one entry
        // should be offered.
        folder.mkdirs();
        writeEpub(new File(folder, "apple.epub"), "Apple Stories");
        new FileOutputStream(new File(folder, "broken.epub")).close();
        new FileOutputStream(new File(folder, "notes.txt")).close();
        HomeActivity home = openLibrary();
        home.clickAddLocalBookIcon(null);
        host.settle();
        ListView folders = ((LibraryActivity) host.current()).getListView();
        int books = 0;
        while (!"Books".equals(((BookItem) folders.getAdapter().getItem(books)).getTitle())) books++;
        // A long press on the folder row, not a plain click, opens the scan screen.
        folders.getOnItemLongClickListener().onItemLongClick(folders, null, books, 0);
        host.settle();

        ListView found = ((ScanActivity) host.current()).getListView();
        assertTrue(texts(found).contains("apple.epub"));
        // a file that is not a readable book is not offered
        assertFalse(texts(found).contains("notes.txt") || texts(found).contains("broken.epub"));
        // paused and resumed, the screen still has one receiver for the broadcast that starts a scan
        ScanActivity scan = (ScanActivity) host.current();
        // Pause then resume; the receiver count must stay 1 afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scan);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(scan);
        host.settle();
        assertEquals(1, shadowOf(scan.getApplication()).getReceiversForIntent(new Intent("broadcast_action")).size());
        // The only offered row is apple.epub; clicking it selects it for the import.
        found.getChildAt(0).performClick();
        host.tap("btnImport");
        assertEquals(1, library().getAllBooks().size());
        assertEquals("Apple Stories", library().getAllBooks().get(0).getTitle());
        // The book keeps its file where it was scanned, and its title comes from the metadata, not
        // the file name.
        assertEquals(new File(folder, "apple.epub").getPath(), library().getAllBooks().get(0).bookFile.getPath());
    }
}
