/*
 * Page turn with no motion: each frame draws the current page bitmap at the origin, and step()
 * ends the animation once the state reports it finished. The start point and the touch position
 * decide which page the turn lands on.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ShiftPageAnimation extends PageAnimation
{
	private final Paint p = new Paint();

	public ShiftPageAnimation(PageSettings s)
	{
		super(s);
	}

	@Override
	protected final void drawFrame(Canvas canvas)
	{
		canvas.drawBitmap(getCurrentBitmap(), 0f, 0f, p);
	}

	@Override
	public final void step()
	{
		if (state.finished)
			terminate();
	}

	@Override
	protected final void setupScrollingStart(Integer x, Integer y)
	{
		if (direction.isHorizontal)
		{
			// Negative speed starts at the far edge: with width 1080, speed -5 gives startX 1080
			// and endX 0; otherwise the turn runs from 0 to 1080.
			startX = speed < 0 ? width : 0;
			endX = width - startX;

			startY = 0;
			endY = 0;
			return;
		}
		startX = 0;
		endX = 0;

		startY = speed < 0 ? height : 0;
		endY = height - startY;
	}

	@Override
	protected final void startScrolling(int ydelta)
	{
	}

	@Override
	final PageTurn getPageToScrollTo(int x, int y)
	{
		ScrollDirection d = direction;
		if (d == null) return PageTurn.current;
		
		switch (d)
		{
		case rightToLeft:
			// For right-to-left, a touch to the right of startX turns back a page and any other
			// position turns forward; the other directions follow the same pattern.
			return startX < x ? PageTurn.previous : PageTurn.next;
		case leftToRight:
			return startX < x ? PageTurn.next : PageTurn.previous;
		case up:
			return startY < y ? PageTurn.previous : PageTurn.next;
		case down:
			return startY < y ? PageTurn.next : PageTurn.previous;
		default:
			return PageTurn.current;
		}
	}
}
