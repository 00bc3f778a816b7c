/*
 * A page turn that keeps the current page still and slides the next page over it by the offset
 * from the start point, drawing a grey line along the moving edge.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class ShadowTransition extends PageAnimation2 {
	public ShadowTransition(PageSettings settings) {
		super(settings);
	}

	private final Paint paint = new Paint();

	@Override
	public final void drawPage(Canvas canvas) {

		Bitmap current, next;

		current = getCurrentPage();
		// The current page is drawn first at the origin, so the next page covers it.
		canvas.drawBitmap(current, 0, 0, paint);
		paint.setColor(Color.rgb(127, 127, 127));

		if (direction.horizontal) {
			int diff = currentX - startX;
			next = getNextPage();
			canvas.drawBitmap(next, diff, 0f, paint);

			// borders
			if (diff > 0 && diff < width) {
				// For a positive offset the border sits on the next page's left edge: diff 200
				// draws the line at x = 200.
				canvas.drawLine(diff, 0, diff, height + 1, paint);
			} else if (diff < 0 && diff > -width) { // mirror the border
				// For a negative offset the line moves to the next page's right edge: width 720
				// and diff -200 put it at x = 520. With an offset of zero or a full page no line
				// is drawn.
				canvas.drawLine(width + diff, 0, width + diff,
						height + 1, paint);
			}
		} else {
			int diff = currentY - startY;
			next = getNextPage();
			canvas.drawBitmap(next, 0f, diff, paint);

			// borders
			if (diff > 0 && diff < height) {
				canvas.drawLine(0, diff, width + 1, diff, paint);
			} else if (diff < 0 && diff > -height) { // mirror the border
				canvas.drawLine(0, height + diff, width + 1,
						height + diff, paint);
			}
		}
	}
}
