package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.widget.BookView;

/** Opening a downloaded book in the reader, as the store's "read" button does, and turning a page by a tap. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobTest {
    @Test
    public void opensABookShowsItsFirstPageAndTurnsToTheNext() throws Exception {
        StringBuilder chapter = new StringBuilder("Chương một");
        for (int p = 0; p < 60; p++) chapter.append("|Đoạn ").append(p).append(" có vài chữ để đọc.");
        File file = ReaderBooks.write(new File(BookFileNames.getDownloadDir(), "7.mke"), chapter.toString(), "Chương hai|Hết.");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).putExtra("OpenMode", StatusCodes.MODE_ONE);

        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        ReaderController controller = activity.readerController;
        // the book loads on a worker thread and then reports back to the UI thread
        for (int i = 0; i < 600 && controller.pageView.pageIndex == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(controller.currentModel);
        assertEquals("Chương hai", controller.currentModel.toc.get(1).title);
        BookView view = activity.bookView;
        int w = view.getWidth(), h = view.getHeight();
        assertTrue(w > 0 && h > 0);
        Canvas screen = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        view.draw(screen);
        String first = ReaderBooks.pageText(controller.pageView, PageTurn.current, w, h);
        assertTrue(first, first.startsWith("Chương một Đoạn 0 có vài chữ để đọc. Đoạn 1 "));
        String next = ReaderBooks.pageText(controller.pageView, PageTurn.next, w, h);
        assertTrue(next, next.startsWith("Đoạn "));

        // a tap on the right of the page turns it with the page animation
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, h / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w * 0.9f, h / 2f, 0));
        for (int i = 0; i < 300 && controller.pageView.getCurrentPosition().getOffset() == 0; i++) {
            view.draw(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(next, ReaderBooks.pageText(controller.pageView, PageTurn.current, w, h));
    }
}
