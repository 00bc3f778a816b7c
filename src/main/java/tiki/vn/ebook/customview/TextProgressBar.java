/*
 * A progress bar that paints a caption centered over the bar. The setters change the text or the
 * shared Paint, then call invalidate so onDraw repaints, and onDraw measures the text again on
 * every draw.
 */
package tiki.vn.ebook.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
    private String text;
    private Paint paint;

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.BLACK);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        // text is read here with no null check, so setText has to run before the view is first
        // drawn.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Bounds are measured from the baseline origin, so subtracting their center puts the
        // text's visual center at the view's center. For example, width 200 with bounds centerX 40
        // gives x 60, and height 50 with centerY -8 gives baseline y 33.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, paint);
    }

    public synchronized void setText(String text) {
        this.text = text;
        drawableStateChanged();
        invalidate();
    }

    public void setTextColor(int argb) {
        paint.setColor(argb);
        drawableStateChanged();
        invalidate();
    }

    public void setTextSize(float sp) {
        paint.setTextSize(sp);
        drawableStateChanged();
        invalidate();
    }
}
