package com.google.android.apps.authenticator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Replacement for Google Authenticator's countdown indicator: a disc whose filled sector shows the
 * phase (1 = the whole step left, 0 = none).
 */
public class CountdownIndicator extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double phase;

    public CountdownIndicator(Context context) {
        this(context, null);
    }

    public CountdownIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour and stroke are fixed here, and no attribute from the layout is read; Google
        // Authenticator's CountdownIndicator takes its colour from a styled layout attribute.
        fill.setColor(Color.rgb(0x33, 0x99, 0xcc));
        outline.setColor(Color.rgb(0x33, 0x99, 0xcc));
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2);
    }

    public void setPhase(double phase) {
        if (phase < 0 || phase > 1) {
            throw new IllegalArgumentException("phase: " + phase);
        }
        this.phase = phase;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = outline.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = (float) (phase * 360);
        canvas.drawArc(oval, 270 - sweep, sweep, true, fill);
        canvas.drawOval(oval, outline);
    }
}
