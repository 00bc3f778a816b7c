/*
 * A page turn in which both pages move together: the next page sits at the offset and the current
 * page sits one page length away on the other side.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class SlideTransition extends PageAnimation2 {
    public SlideTransition(PageSettings settings) {
        super(settings);
    }

    private final Paint paint = new Paint();

    @Override
    public final void drawPage(Canvas canvas) {

        paint.setColor(Color.rgb(127, 127, 127));

        if (direction.horizontal) {
            int diff = currentX - startX;
            // With width 720, diff 200 puts the current page at -520 next to the next page at 200.
            // diff -200 puts it at 520. diff 0 puts it at 720, fully off screen.
            int pos = diff > 0 ? diff - width: width + diff;
            canvas.drawBitmap(getCurrentPage(), pos, 0f, paint);
            canvas.drawBitmap(getNextPage(), diff, 0f, paint);
        }
        else {
            int diff = currentY - startY;
            int pos = diff > 0 ? diff - height: height + diff;
            canvas.drawBitmap(getCurrentPage(), 0, pos, paint);
            canvas.drawBitmap(getNextPage(), 0, diff, paint);
        }
    }
}
