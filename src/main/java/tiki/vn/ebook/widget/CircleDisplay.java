/*
 * Draws a circular gauge: a dimmed full disc, a brighter pie wedge from startAngle whose sweep is
 * scaled by phase, an optional inner disc that leaves only a ring, and a centered label. setValue
 * maps a 0 to 100 value to a sweep in degrees. setPhase is driven by the ObjectAnimator through
 * the "phase" property and scales both the sweep and the label for animation. Drags and single
 * taps inside the ring turn the touch point into an angle, then into a value snapped to stepSize,
 * and report it to the SelectionListener. The drawing and touch paths share maxValue, sweepAngle
 * and value.
 */
package tiki.vn.ebook.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.text.DecimalFormat;

import unnamed.SelectionListener;
import unnamed.DisplayUtils;

public class CircleDisplay extends View implements GestureDetector.OnGestureListener
{
    private SelectionListener listener;
    private String unit = "%";
    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so 270 starts the wedge at the
     * top.
     */
    private float startAngle = 270f;
    /**
     * Granularity for touch selection and for customText indexing; 0 turns off snapping in
     * selectAt.
     */
    private float stepSize = 1f;

    /**
     * Degrees of the filled wedge at full phase; setValue and selectAt keep it in step with value.
     */
    private float sweepAngle = 0f;
    /**
     * Multiplier from 0 to 1 applied to both the sweep and the shown number on each draw.
     */
    private float phase = 0f;
    private float value = 0f;
    /**
     * Value that maps to a full 360 degrees; it stays 0 until setValue sets it to 100, so touch
     * selection relies on setValue having run first.
     */
    private float maxValue = 0f;
    /**
     * Ring thickness as a percent of the radius; it sets both the inner disc size and the band
     * that accepts touches.
     */
    private float valueWidthPercent = 50.f;
    private boolean drawInnerCircle = true;
    private boolean drawText        = true;
    private boolean touchEnabled = true;
    /**
     * Alpha, 0 to 255, of the background disc only; the same paint is made opaque again for the
     * wedge.
     */
    private int dimAlpha         = 80;
    private DecimalFormat formatter = new DecimalFormat("###,###,###,##0.0");
    /**
     * When set, the label is the entry of this array picked by value / stepSize instead of a
     * formatted number.
     */
    private String[] customText  = null;

    private Paint fillPaint, textPaint, textBackgroundPaint;
    private RectF bounds;
    private ObjectAnimator animator;
    /**
     * Guards the one-time computation of bounds in onDraw.
     */
    private boolean sizeInitialized = false;
    private GestureDetector gestureDetector;

    public CircleDisplay(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        bounds = new RectF();
        sizeInitialized = false;

        fillPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(192, 255, 140));

        textBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textBackgroundPaint.setStyle(Paint.Style.FILL);
        textBackgroundPaint.setColor(Color.WHITE);

        textPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DisplayUtils.dpToPixels(getResources(), 24.f));

        // The "phase" property name makes the animator call setPhase, which redraws each frame; it
        // runs from the phase held now, 0 at construction, up to 1.
        animator = ObjectAnimator.ofFloat(this, "phase", phase, 1.f).setDuration(3000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        gestureDetector = new GestureDetector(getContext(), this);
    }

    public final void setValue(float value)
    {
        // The steps reduce to value / 100 * 360, so value is read as a percent: 25 gives a 90
        // degree sweep.
        float temp  = value / 100f * 100;
        temp        = temp / 100f;
        temp        = temp * 360;
        sweepAngle  = temp;
        this.value  = value;
        // Phase 1 shows the full sweep at once, and maxValue 100 matches the percent scale used
        // above.
        phase       = 1f;
        maxValue    = 100;

        invalidate();
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public float getValue()
    {
        return value;
    }

    public void setAnimDuration(int milliseconds)
    {
        animator.setDuration(milliseconds);
    }

    public float getDiameter()
    {
        // The smaller side is used so the circle fits inside a view that is not square.
        return Math.min(getWidth(), getHeight());
    }

    public float getRadius()
    {
        return getDiameter() / 2f;
    }

    /**
     * This setter and the others that do not call invalidate take effect on the next draw.
     */
    public void setStartAngle(float startAngle)
    {
        this.startAngle = startAngle;
    }

    public float getPhase()
    {
        return phase;
    }

    public void setPhase(float phase)
    {
        this.phase = phase;
        invalidate();
    }

    public void setDrawInnerCircle(boolean shouldDraw)
    {
        this.drawInnerCircle = shouldDraw;
    }

    public void setDrawText(boolean shouldDraw)
    {
        this.drawText = shouldDraw;
    }

    public void setColor(int color)
    {
        fillPaint.setColor(color);
    }

    public void setTextBackgroundColor(int color)
    {
        textBackgroundPaint.setColor(color);
    }

    public void setTextSize(float textSizeDp)
    {
        textPaint.setTextSize(DisplayUtils.dpToPixels(getResources(), textSizeDp));
    }

    public void setValueWidthPercent(float percentage)
    {
        this.valueWidthPercent = percentage;
    }

    public void setCustomText(String[] customText)
    {
        this.customText = customText;
    }

    public void setFormatDigits(int digits)
    {
        // With digits 2 this builds ".00", giving "###,###,###,##0.00"; 0 or a negative count adds
        // nothing, so numbers show with no decimals.
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < digits; i++)
        {
            if (i == 0)
            {
                stringBuffer.append(".");
            }

            stringBuffer.append("0");
        }

        String pattern = "###,###,###,##0" + stringBuffer.toString();

        formatter = new DecimalFormat(pattern);
    }

    public void setDimAlpha(int dimAlpha)
    {
        this.dimAlpha = dimAlpha;
    }

    public float getStepSize()
    {
        return stepSize;
    }

    public void setStepSize(float stepSize)
    {
        this.stepSize = stepSize;
    }

    public PointF getCenter()
    {
        // Integer division: a width of 101 gives a center x of 50.
        return new PointF(getWidth() / 2, getHeight() / 2);
    }

    public void setTouchEnabled(boolean touchEnabled)
    {
        this.touchEnabled = touchEnabled;
    }

    public void setSelectionListener(SelectionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (touchEnabled)
        {
            // Taps are handled by onSingleTapUp and reported as consumed here; onDown, onScroll
            // and onFling return false, so presses and moves fall through to the ring check below.
            if (gestureDetector.onTouchEvent(event))
            {
                return true;
            }

            float x = event.getX();
            float y = event.getY();

            float distanceToCenter  = distanceFromCenter(x, y);
            float radius            = getRadius();
            // Inner edge of the ring: with radius 100 and valueWidthPercent 50 it is 50, so
            // touches from 50 to just under 100 pixels from the center count.
            float minTouchDistance  = radius - valueWidthPercent * radius / 100f;

            // only react when the touch lies on the value ring
            if (distanceToCenter >= minTouchDistance && distanceToCenter < radius)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_MOVE:
                        // Only drags select; down and up events inside the ring are consumed
                        // without changing the value.
                        selectAt(x, y);
                        invalidate();
                        break;
                }
            }

            // Returning true for every event, even outside the ring, keeps this view receiving the
            // rest of the gesture.
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // bounds is computed only on the first draw and then reused: a square with sides of
        // getDiameter, centered in the view.
        if (!sizeInitialized)
        {
            sizeInitialized = true;
            int width   = getWidth();
            int height  = getHeight();
            float diameter  = getDiameter();
            float diameter2 = diameter / 2f;
            bounds  = new RectF(width / 2 - diameter2, height / 2 - diameter2, width / 2 + diameter2, height / 2 + diameter2);
        }

        fillPaint.setAlpha(dimAlpha);
        float radius = getRadius();
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
        // The background disc and the wedge share fillPaint, so alpha must go back to opaque
        // before the wedge is drawn.
        fillPaint.setAlpha(255);

        float sweep = sweepAngle * phase;
        // useCenter true draws a pie slice reaching the center; the inner disc drawn next covers
        // its middle and leaves a ring.
        canvas.drawArc(bounds, startAngle, sweep, true, fillPaint);

        if (drawInnerCircle)
        {
            // Radius 100 and valueWidthPercent 50 give an inner disc of radius 50.
            float temp = (getRadius() / 100f) * (100 - valueWidthPercent);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, temp, textBackgroundPaint);
        }

        if (drawText)
        {
            if (customText != null)
            {
                // With value 30, stepSize 10 and phase 1 the index is 3; an index at or past the
                // array length draws no text.
                int index = (int) (value * phase / stepSize);

                if (index < customText.length)
                {
                    // Adding the descent lowers the baseline slightly so the text sits near the
                    // vertical center.
                    canvas.drawText(customText[index], getWidth() / 2, getHeight() / 2 + textPaint.descent(), textPaint);
                }
            }
            else
            {
                String valueText = formatter.format(value * phase) + " " + unit;
                canvas.drawText(valueText, getWidth() / 2, getHeight() / 2 + textPaint.descent(), textPaint);
            }
        }
    }

    private void selectAt(float x, float y)
    {
        // angleAt gives degrees clockwise from the top, the same scale valueToAngle produces.
        float selection = angleAt(x, y);
        // With maxValue 100, a touch at 90 degrees gives 25.
        float tempValue = (maxValue * selection) / 360f;

        if (stepSize == 0f)
        {
            this.value = tempValue;
            this.sweepAngle = selection;
        }
        else
        {
            // Rounds to the nearest step: stepSize 10 and tempValue 27 leave a remainder of 7,
            // which is above 5, so the value becomes 30 and the sweep 108 degrees; a remainder of
            // exactly half rounds down.
            float baseValue     = tempValue % stepSize;
            float roundedValue  = (tempValue - baseValue);

            if (baseValue > stepSize / 2)
            {
                // choose the closest number
                roundedValue += stepSize;
            }

            sweepAngle  = valueToAngle(roundedValue);
            value       = roundedValue;
        }

        // The picked value goes to the registered listener, first in values, then the maximum.
        if (listener != null)
        {
            listener.updateSelection(true, value, maxValue);
        }
    }

    private float angleAt(float x, float y)
    {
        PointF center   = getCenter();
        double tx       = x - center.x;
        double ty       = y - center.y;
        double length   = Math.sqrt(tx * tx + ty * ty);
        // acos of ty over the length is the angle from the downward axis, 0 to 180, and cannot
        // tell left from right; the x test below sets the side.
        float r         = (float) Math.toDegrees(Math.acos(ty / length));

        if (x > center.x)
        {
            r = 360f - r;
        }

        // Shifting by 180 and wrapping puts 0 at the top: a point straight right gives 90,
        // straight below 180, straight left 270, and straight above returns 360.
        r += 180f;

        if (r > 360f)
        {
            r -= 360f;
        }

        return r;
    }

    private float valueToAngle(float value)
    {
        // value / maxValue is the fraction of a full turn; 25 of 100 gives 90 degrees.
        float angle = value / maxValue;
        angle = 360f * angle;
        return angle;
    }

    /**
     * returns the distance of the given point to the center of this View
     */
    private float distanceFromCenter(float x, float y)
    {
        PointF center   = getCenter();
        float tx        = x > center.x ? x - center.x : center.x - x;
        float ty        = y > center.y ? y - center.y : center.y - y;
        float dist      = (float) Math.sqrt(Math.pow(tx, 2) + Math.pow(ty, 2));
        return dist;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Returning false makes GestureDetector report the down event as unhandled, so
        // onTouchEvent goes on to its ring check.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        float x                 = e.getX();
        float y                 = e.getY();
        float distanceToCenter  = distanceFromCenter(x, y);
        float radius            = getRadius();
        // Same ring test as in onTouchEvent, so taps in the inner disc or outside the circle are
        // ignored but still reported as consumed.
        float minTouchDistance  = radius - valueWidthPercent * radius / 100f;

        // only react when the tap lies on the value ring
        if (distanceToCenter >= minTouchDistance && distanceToCenter < radius)
        {
            selectAt(e.getX(), e.getY());
            invalidate();
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Returning false leaves drag moves to the ACTION_MOVE branch in onTouchEvent.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }
}
