/*
 * Drives the real ReaderActivity on a two-chapter book written to the download directory as 7.mke,
 * with the open mode passed as an intent extra. open resets the singletons, waits until the worker
 * thread has filled the page index, and draws the view once. Tests then tap, long-press and click
 * bar or popup buttons found by their text, idling the main looper after each step. Page contents
 * are compared as text through ReaderBooks.pageText. This checks page turns, TOC jumps, copying,
 * highlights, bookmarks, font size and the sample's buy dialog by what each page shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mikiapp.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.activity.TOCActivity;
import tiki.vn.ebook.fragmentview.BookmarkFragment;
import tiki.vn.ebook.widget.BookView;

/** The reader's jobs, from a downloaded book opened as the store's "read" button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobTest {
    private ReaderActivity activity;
    private ReaderController controller;
    private BookView view;
    private Canvas screen;

    private void open() throws Exception {
        // Every test except the sample one opens the book in MODE_ONE.
        open(StatusCodes.MODE_ONE);
    }

    private void open(int mode) throws Exception {
        // each test has a fresh app and database
        BookDatabaseHelper.instance = null;
        DaoProvider.instances.clear();
        ScreenManager.instance = null;
        // BookmarkFragment keeps a static instance, so it is cleared by reflection to stop a
        // fragment from an earlier test being reused.
        ReflectionHelpers.setStaticField(BookmarkFragment.class, "instance", null);
        StringBuilder chapter = new StringBuilder("Chương một");
        // Sixty paragraphs make the first chapter span several pages, so the next page differs
        // from the current one.
        for (int p = 0; p < 60; p++) chapter.append("|Đoạn ").append(p).append(" có vài chữ để đọc.");
        File file = ReaderBooks.write(new File(BookFileNames.getDownloadDir(), "7.mke"), chapter.toString(), "Chương hai|Hết.");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).putExtra("OpenMode", mode);
        activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        controller = activity.readerController;
        // the book loads on a worker thread and then reports back to the UI thread
        for (int i = 0; i < 600 && controller.pageView.pageIndex == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait and idle let work posted after the index is set finish before the asserts
        // run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.currentModel);
        view = activity.bookView;
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        // Drawing once onto a canvas of the view's size lays out the page before tests read it.
        screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(screen);
    }

    private String page(PageTurn turn) {
        return ReaderBooks.pageText(controller.pageView, turn, view.getWidth(), view.getHeight());
    }

    /**
     * Each call dispatches a single event with the same down and event time, so a tap takes two
     * calls.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void opensABookShowsItsFirstPageAndTurnsToTheNextByATap() throws Exception {
        open();
        assertEquals("Chương hai", controller.currentModel.toc.get(1).title);
        String first = page(PageTurn.current);
        // The page starts with the heading "Chương một" followed by the first paragraphs; the page
        // text doubles as the failure message.
        assertTrue(first, first.startsWith("Chương một Đoạn 0 có vài chữ để đọc. Đoạn 1 "));
        String next = page(PageTurn.next);
        assertTrue(next, next.startsWith("Đoạn "));

        // a tap on the right of the page turns it with the page animation
        touch(MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, view.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, view.getWidth() * 0.9f, view.getHeight() / 2f);
        // The turn is animated, so the loop draws and advances the looper in 20 ms steps until the
        // position's offset leaves 0, giving up after 300 steps.
        for (int i = 0; i < 300 && controller.pageView.getCurrentPosition().getOffset() == 0; i++) {
            view.draw(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(next, page(PageTurn.current));
    }

    /** A tap in the middle of the page shows the bar; its button with this text is tapped. */
    private void barButton(String text) {
        touch(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        // A centre tap is expected to show the navigation bar, which is identified by its screen
        // id.
        assertEquals("NavigationPopup", controller.currentScreen.getId());
        // withText searches the whole window and returns the first match, so a missing label fails
        // here with a NullPointerException.
        withText(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view that shows this text, inside the given one. */
    public static View withText(View view, String text) {
        // The search is depth-first and returns the first TextView whose text equals the label
        // exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // The loop condition also covers plain views: for a view that is not a ViewGroup it stops
        // at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The contents screen as the bar's "Mục lục" starts it. */
    private TOCActivity openContents() {
        barButton("Mục lục");
        // Robolectric records the started intent instead of launching it, so the test builds
        // TOCActivity from that intent itself.
        Intent toc = shadowOf(activity).getNextStartedActivity();
        assertEquals(TOCActivity.class.getName(), toc.getComponent().getClassName());
        return Robolectric.buildActivity(TOCActivity.class, toc).setup().get();
    }

    @Test
    public void theTableOfContentsJumpsToAChapter() throws Exception {
        open();
        TOCActivity tocActivity = openContents();
        ListView list = (ListView) tocActivity.findViewById(R.id.listView);
        // Position 1 is the second TOC entry, "Chương hai".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page(PageTurn.current).startsWith("Chương hai Hết."));
        assertEquals("Chương hai", controller.getCurrentTocEntry().title);
    }

    @Test
    public void aLongPressSelectsAWordThatCopyPutsOnTheClipboard() throws Exception {
        open();
        // the first line is the heading; hold a finger on its first word
        touch(MotionEvent.ACTION_DOWN, controller.leftMargin.get() + 2, controller.topMargin.get() + 5);
        // Holding for 600 ms lets the long-press fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(MotionEvent.ACTION_UP, controller.leftMargin.get() + 2, controller.topMargin.get() + 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SelectionPopup", controller.currentScreen.getId());

        activity.findViewById(R.id.btn_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Chương", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aColourForALongPressedWordHighlightsItAndClosesThePopup() throws Exception {
        open();
        // hold a finger on the heading's first word, then pick yellow in the popup's colour row
        touch(MotionEvent.ACTION_DOWN, controller.leftMargin.get() + 2, controller.topMargin.get() + 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(MotionEvent.ACTION_UP, controller.leftMargin.get() + 2, controller.topMargin.get() + 5);
        shadowOf(Looper.getMainLooper()).idle();
        // This opens the colour row, and choosing yellow both saves the highlight and closes the
        // popup, leaving no current screen.
        activity.findViewById(R.id.btn_hightlight).performClick();
        activity.findViewById(R.id.btn_highlight_yellow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, controller.currentScreen);

        // saved with the selection's end, and drawn on the page
        Bookmark saved = controller.bookStore.getBookmarks(new BookmarkPageQuery(controller.currentModel.book, 20, 1)).get(0);
        // A single selected word gives equal start and end word indexes.
        assertEquals(saved.wordIndex, saved.endWordIndex);
        assertEquals(1, controller.pageView.highlights.size());
        assertTrue(controller.pageView.highlights.get(0).covers(0, saved.wordIndex));

        // and again when the book is opened anew
        controller.currentModel = null;
        activity.finish();
        Intent intent = activity.getIntent();
        activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        // Waits up to about six seconds for the reopened book to load its highlights.
        for (int i = 0; i < 600 && controller.pageView.highlights.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, controller.pageView.highlights.size());
    }

    @Test
    public void aBookmarkKeepsThePageAndItsTapInTheContentsShowsIt() throws Exception {
        open();
        // Moving to page two makes the bookmark record a position other than the book's start.
        controller.pageView.nextPage();
        String marked = page(PageTurn.current);
        barButton("Đánh dấu");
        // Adding the bookmark leaves the page where it was.
        assertEquals(marked, page(PageTurn.current));

        // Jumping back to the start makes the later return to the marked page visible.
        controller.pageView.jumpTo(0, 0, 0);
        TOCActivity toc = openContents();
        // The bookmark tab's label is written in upper case, "ĐÁNH DẤU", unlike the bar button's
        // "Đánh dấu".
        assertTrue(withText(toc.getWindow().getDecorView(), "ĐÁNH DẤU").performClick());
        ListView list = (ListView) BookmarkFragment.getInstance().getView().findViewById(R.id.listView);
        // the list loads on a worker thread
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a bookmark closes the contents screen and shows the marked page.
        assertTrue(toc.isFinishing());
        assertEquals(marked, page(PageTurn.current));
    }

    @Test
    public void largerTextPutsLessOnAPage() throws Exception {
        open();
        String before = page(PageTurn.current);
        controller.execute("increaseFont");
        controller.execute("increaseFont");
        String after = page(PageTurn.current);
        // After two steps up, the page must hold less text but start at the same place, so its
        // text is a strict prefix of the earlier page.
        assertTrue(after, after.length() < before.length() && before.startsWith(after));
    }

    @Test
    public void aSampleAsksToBuyAtItsLastPage() throws Exception {
        open(StatusCodes.MODE_NONE);
        view.draw(screen);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BuyInReviewDialog);
        // Jumps to the last paragraph, count minus one. refresh updates the session before the
        // next draw, so the buy dialog can appear on that draw.
        controller.pageView.jumpTo(controller.pageView.tokenIndex.getCount() - 1, 0, 0);
        controller.getSessionStore().refresh();
        view.draw(screen);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyInReviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
