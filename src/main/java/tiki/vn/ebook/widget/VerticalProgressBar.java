/*
 * Draws a ProgressBar turned a quarter turn so that it fills from bottom to top, and can animate
 * changes to its progress. Sizes are swapped before they reach the superclass, and the canvas is
 * rotated before drawing. setProgress either applies a value at once or animates to it with a
 * reused ValueAnimator.
 */
package tiki.vn.ebook.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {
    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private boolean animate = true;

    private boolean processing = false;

    private boolean animationSupported = false;

    private ValueAnimator progressAnimator;
    private ValueAnimator secondaryAnimator;


    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // determine if property animations are supported or not (api >= 11)
        if (Build.VERSION.SDK_INT >= 11) {
            animationSupported = true;
        } else {
            animationSupported = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped so the drawable is laid out for the rotated view. For
        // example, a 40x300 view is sized as 300 wide and 40 tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // After the rotate, a 300x40 drawable would sit above the view; translating by -300 brings
        // it back, with progress starting at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    /**
     * Property switch to decide if progress changes using animation or not.
     */
    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Applied at once when animation is off, or below API 11 where ValueAnimator is
        // unavailable.
        if (!animate) {
            super.setProgress(progress);
        } else if (!animationSupported) {
            super.setProgress(progress);
        } else {
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            // The first animated call creates the animator. Later calls only retarget it from the
            // current progress, for example from 20 to 80.
            if (progressAnimator == null) {
                progressAnimator = ValueAnimator.ofInt(getProgress(), progress);
                progressAnimator.setInterpolator(interpolator);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Calls the superclass directly. Going through this class's setProgress
                        // would cancel and restart the animation on every frame.
                        VerticalProgressBar.super.setProgress((Integer) animation.getAnimatedValue());
                    }
                });
            } else {
                progressAnimator.setIntValues(getProgress(), progress);
            }
            progressAnimator.start();
        }
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.setProgress(secondaryProgress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (secondaryAnimator != null) {
            secondaryAnimator.cancel();
        }
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }
}
