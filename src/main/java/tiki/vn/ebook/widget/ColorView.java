/*
 * Draws a filled, anti-aliased circle in the colour given to setColor, which also redraws; the
 * view is measured square from its width spec, and the circle spans that square.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {
	Paint p = new Paint();

	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		p.setStrokeWidth(0);
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
	}

	public void setColor(int color) {
		p.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int w, int h) {
		int measured_width = getDefaultSize(getSuggestedMinimumWidth(), w);
		// Height is set to the measured width whatever the height spec says, so a width of 120
		// gives a 120 by 120 view and a circle of radius 60.
		setMeasuredDimension(measured_width, measured_width);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
				getMeasuredHeight() / 2, p);
	}
}
