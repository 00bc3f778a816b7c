package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The "curl" page turn, drawn flat: the turning page moves off with a shaded fold edge over the
 * page below.
 */
public final class CurlAnimation extends PageAnimation2 {
    private final Paint paint = new Paint();

    public CurlAnimation(PageSettings settings) {
        super(settings);
    }

    @Override
    public final void drawPage(Canvas canvas) {
        paint.setAlpha(255);
        canvas.drawBitmap(getNextPage(), 0, 0, paint);
        int diff = direction.horizontal ? currentX - startX : currentY - startY;
        int extent = direction.horizontal ? width : height;
        // the page being turned covers what is left of the page below
        int edge = diff < 0 ? extent + diff : diff;
        canvas.save();
        if (direction.horizontal) canvas.clipRect(0, 0, edge, height);
        else canvas.clipRect(0, 0, width, edge);
        canvas.drawBitmap(getCurrentPage(), 0, 0, paint);
        canvas.restore();
        paint.setColor(Color.argb(96, 0, 0, 0));
        if (direction.horizontal) canvas.drawRect(edge, 0, Math.min(width, edge + width / 30), height, paint);
        else canvas.drawRect(0, edge, width, Math.min(height, edge + height / 30), paint);
    }
}
