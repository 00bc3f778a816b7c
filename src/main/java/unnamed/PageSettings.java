package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The page images of the reader widget: two slots, rendered on demand by the page view. After a
 * turn the slot of the page now shown is kept.
 */
public final class PageSettings {
    public final Bitmap[] bitmaps = new Bitmap[2];
    private final PageTurn[] turns = new PageTurn[2];
    final View view;
    private int width;
    private int height;

    public PageSettings(View view) {
        this.view = view;
    }

    public void setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            bitmaps[0] = bitmaps[1] = null;
        }
    }

    public Bitmap getBitmap(PageTurn turn) {
        for (int i = 0; i < 2; i++) {
            if (bitmaps[i] != null && turns[i] == turn) return bitmaps[i];
        }
        // The slot that does not hold the current page is reused.
        int slot = bitmaps[0] == null || turns[0] != PageTurn.current ? 0 : 1;
        if (bitmaps[slot] == null) {
            bitmaps[slot] = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        }
        turns[slot] = turn;
        ScreenManager.instance.settings.renderPage(
                new PageCanvas(new Canvas(bitmaps[slot]), width, height, 0), turn);
        return bitmaps[slot];
    }

    /** The next (forward) or previous page becomes the current one; the other slot is stale. */
    public void onPageTurned(boolean forward) {
        PageTurn shown = forward ? PageTurn.next : PageTurn.previous;
        for (int i = 0; i < 2; i++) {
            if (bitmaps[i] != null && turns[i] == shown) {
                turns[i] = PageTurn.current;
                int other = 1 - i;
                bitmaps[other] = null;
                return;
            }
        }
        bitmaps[0] = bitmaps[1] = null;
    }
}
