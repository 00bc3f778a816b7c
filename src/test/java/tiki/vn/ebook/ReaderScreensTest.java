package tiki.vn.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import java.io.File;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.activity.SearchActivity;
import tiki.vn.ebook.activity.TOCActivity;
import unnamed.BookFileNames;
import unnamed.ReaderController;

/** The reader's jobs as a new user reaches them: the store's free book opened with Read book, then the bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {AppHost.RealTabActivity.class, AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class ReaderScreensTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private final AppHost host = new AppHost();

    /** book.db, the library and the reader are process-wide; each test starts on empty ones, as a new install. */
    @Before
    public void newInstall() {
        AppHost.newInstall();
        // nobody signed in to Facebook, outside Vietnam: the intro offers Skip
        LoginManager.getInstance().logOut();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
    }

    /** Without an account, the free book got in the store, opened, and the bar shown by a tap in the middle of the page. */
    private ReaderController openBookAndBar() {
        openBook();
        // the page is drawn (the reader learns its size) before a finger taps its middle
        View page = host.find("main_view");
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        host.tap("main_view");
        assertEquals("NavigationPopup", ((ReaderActivity) host.current()).readerController.currentScreen.getId());
        return ((ReaderActivity) host.current()).readerController;
    }

    private void openBook() {
        host.launch();
        host.tap("facebook_skip_login");
        host.tap("skipBtn");
        host.tap("Dế Mèn phiêu lưu ký");
        host.tap("btnImport");
        host.tap("ok_button");
        host.tap("btnImport");
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** A long press on the first word of the page, Highlight, then the square of this colour; returns the square's colour. */
    private int highlightFirstWord(String square) {
        host.touch("main_view", 30, 222, 1000);
        host.tap("btn_hightlight");
        int color = ((ColorDrawable) host.find(square).getBackground()).getColor();
        host.tap(square);
        return color;
    }

    /** The reader closed with Back and opened again from the store's Read book. */
    private void reopen() {
        host.back();
        host.tap("btnImport");
    }

    /** How many pixels of the page show this colour as a highlight draws it: half see-through over the white page. */
    private int pixelsOf(int color) {
        View page = host.find("main_view");
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shown));
        int a = Color.alpha(color), n = 0;
        int[] want = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) want[i] = (want[i] * a + 255 * (255 - a)) / 255;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                int p = shown.getPixel(x, y);
                // the page is kept in RGB 565, a few steps off
                if (Math.abs(Color.red(p) - want[0]) < 9 && Math.abs(Color.green(p) - want[1]) < 9 && Math.abs(Color.blue(p) - want[2]) < 9) n++;
            }
        }
        return n;
    }

    @Test
    public void aHighlightTappedInTheBookmarksTabIsDrawnInItsSquaresColourAfterTheBookIsReopened() {
        openBookAndBar();
        host.tap("main_view");
        int red = highlightFirstWord("btn_highlight_red");
        assertTrue(pixelsOf(red) > 0);
        reopen();
        host.tap("main_view");
        host.tap("Mục lục");
        host.tap("ĐÁNH DẤU");
        // listed by its words, in its square's colour
        Spanned row = (Spanned) ((TextView) host.find("Chú").findViewById(com.mikiapp.R.id.itemTv)).getText();
        assertEquals(red, row.getSpans(0, row.length(), BackgroundColorSpan.class)[0].getBackgroundColor());
        host.tap("Chú");
        host.tap("OK");
        reopen();
        assertTrue(pixelsOf(red) > 0);
    }

    @Test
    public void aLongPressOnASavedHighlightRemovesIt() {
        openBookAndBar();
        host.tap("main_view");
        int green = highlightFirstWord("btn_highlight_green");
        reopen();
        assertTrue(pixelsOf(green) > 0);
        host.touch("main_view", 30, 222, 1000);
        host.tap("btn_remove_hightlight");
        assertEquals(0, pixelsOf(green));
        reopen();
        assertEquals(0, pixelsOf(green));
    }

    @Test
    public void aLinkOfTheBookIsDrawnInTheLinkColour() {
        // the first page's title links to the first chapter
        assertTrue(pixelsOf(openBookAndBar().getColorProfile().link) > 0);
    }

    @Test
    public void theBarsSearchListsTheHitsAndStepsThroughThem() {
        ReaderController controller = openBookAndBar();
        host.tap("Tìm");
        // without the marks and in capitals, as a user may type it
        host.type("searchTextTv", "PHAN");
        host.tap("btn_search_text");
        assertTrue(host.current() instanceof SearchActivity);
        host.tap("Dế Mèn phiêu lưu ký — phần 2.");

        assertTrue(host.current() instanceof ReaderActivity);
        assertEquals("3 kết quả", text("resultCountTextView"));
        int second = controller.findResults.current.line;
        assertEquals(second, controller.pageView.getCurrentPosition().getId());
        host.tap("btn_go_forward");
        assertEquals("3 kết quả", text("resultCountTextView"));
        assertTrue(controller.findResults.current.line > second);
        assertEquals(controller.findResults.current.line, controller.pageView.getCurrentPosition().getId());
        host.tap("btn_go_previous");
        assertEquals(second, controller.findResults.current.line);
        // a tap in the middle of the page closes the search bar and its hits
        host.tap("main_view");
        assertNull(controller.findResults.current);
    }

    @Test
    public void theFirstTipOfTheReadersTourShowsItsWords() {
        openBook();
        assertEquals("Chạm vào trang để hiện công cụ.", text("descriptionTv"));
        // the tip's window lies on the screen
        View tip = host.find("descriptionTv").getRootView();
        int top = ((WindowManager.LayoutParams) tip.getLayoutParams()).y;
        assertTrue(top >= 0 && top + tip.getHeight() <= host.current().getWindowManager().getDefaultDisplay().getHeight());
        // a tap on it brings the reader's bar up, and the second tip points at it
        host.tap("descriptionTv");
        assertEquals("NavigationPopup", ((ReaderActivity) host.current()).readerController.currentScreen.getId());
        assertEquals("Di chuyển trong sách tại đây.", text("descriptionTv"));
    }

    @Test
    public void theMenuNamesItsItemsAndItsContentsItemOpensTheContents() {
        openBookAndBar();
        host.tap("Menu");
        // the options menu's titles, none of them "????????"
        for (String title : new String[] {"Mục lục", "Đánh dấu", "Màn hình dọc ngược", "Màn hình ngang ngược"}) host.find(title);
        host.tap("Mục lục");
        assertTrue(host.current() instanceof TOCActivity);
    }

    @Test
    public void aFontFaceFromTheBarRelaysThePage() {
        ReaderController controller = openBookAndBar();
        float before = controller.pageView.getScrollState().getProgress();
        host.tap("Phông");
        host.tap("btnFont1");
        // Roboto Slab's wider letters put less of the book on the first page
        assertNotEquals(before, controller.pageView.getScrollState().getProgress(), 0.01f);
    }

    @Test
    public void theMiddleSizeFromTheBarSetsTheDefaultSizeAgain() {
        ReaderController controller = openBookAndBar();
        float before = controller.pageView.getScrollState().getProgress();
        host.tap("Cỡ chữ");
        host.tap("btnLarge");
        assertNotEquals(before, controller.pageView.getScrollState().getProgress(), 0.01f);
        host.tap("btnMedium");
        assertEquals(before, controller.pageView.getScrollState().getProgress(), 0.001f);
    }

    @Test
    public void theSecondOpenOfABookReadsItsCache() {
        float first = openBookAndBar().pageView.getScrollState().getProgress();
        host.back();
        host.back();
        host.tap("btnImport");
        ReaderController controller = ((ReaderActivity) host.current()).readerController;
        assertEquals(first, controller.pageView.getScrollState().getProgress(), 0.001f);
        // the book's text chunks were written once, by the first open
        File encoded = new File(BookFileNames.getBookFilePath(controller.currentModel.book.id));
        assertEquals(1, encoded.list((dir, name) -> name.endsWith(".miki")).length);
    }

    @Test
    public void theOrientationLockFromTheMenuHoldsOnTheSearchScreen() {
        openBookAndBar();
        ReaderActivity reader = (ReaderActivity) host.current();
        host.tap("Menu");
        host.tap("Màn hình ngang ngược");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, reader.getRequestedOrientation());

        host.tap("main_view");
        host.tap("Tìm");
        host.type("searchTextTv", "phần");
        host.tap("btn_search_text");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, host.current().getRequestedOrientation());
        host.back();
        assertSame(reader, host.current());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, reader.getRequestedOrientation());
    }
}
