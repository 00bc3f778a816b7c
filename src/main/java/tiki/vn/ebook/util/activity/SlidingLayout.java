package tiki.vn.ebook.util.activity;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The swipe-back layout of SlidingActivity: the screen slides right to reveal the preview below
 * it. setSlideable(false) turns the gesture off.
 */
public class SlidingLayout extends SlidingPaneLayout {

    private boolean slideable = true;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slideable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideable && super.onTouchEvent(ev);
    }
}
