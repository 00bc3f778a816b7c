/*
 * Draws ruled lines under text lines, one pixel below each baseline, from the first line's left
 * edge to the view's right edge, then draws the text on top.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {

	private Rect r;
	private Paint lPaint;

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		r = new Rect();
		lPaint = new Paint();
		lPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		lPaint.setColor(Color.rgb(193, 193, 193));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		int line_height = getLineHeight();

		// The line count is enough to fill the view or to cover every text line, whichever is
		// more: height 500 and line height 50 give 10, but 12 text lines give 12.
		int count = height / line_height;

		if (getLineCount() > count)
			count = getLineCount();

		Rect r = this.r;

		Paint paint = this.lPaint;
		// getLineBounds fills r for the first line and returns its baseline, which the loop then
		// steps down one line height at a time.
		int baseline = getLineBounds(0, r);

		for (int i = 0; i < count; i++) {

			canvas.drawLine(r.left, baseline + 1, getWidth(), baseline + 1,
					paint);
			baseline += getLineHeight();
		}

		// Drawn after the lines so the text sits over them.
		super.onDraw(canvas);
	}
}
