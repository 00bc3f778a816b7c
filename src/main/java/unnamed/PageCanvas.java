package unnamed;

import android.graphics.Canvas;

/** A canvas to draw one page or footer on, with its size. */
public final class PageCanvas {
    public final Canvas canvas;
    public final int width;
    public final int height;
    public final int scrollbarWidth;

    public PageCanvas(Canvas canvas, int width, int height, int scrollbarWidth) {
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        this.scrollbarWidth = scrollbarWidth;
    }
}
