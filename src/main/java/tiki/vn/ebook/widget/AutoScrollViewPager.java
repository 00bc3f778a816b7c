/*
 * A ViewPager that moves pages on a timer and, through reflection, swaps in its own scroller so
 * page animations can be slowed or sped up. startAutoScroll sets running and posts message 0 to a
 * handler built with this pager, after the interval; stopAutoScroll clears both. The handler
 * reaches the private interval and scheduling through the two static accessors. Touches can pause
 * the timer on press and restart it on release, and slideBorderMode decides how drags past the
 * first or last page are handled.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

import unnamed.AutoScrollHandler;
import unnamed.CustomDurationScroller;

public class AutoScrollViewPager extends ViewPager {

    /**
     * Delay in milliseconds between scheduled scrolls, because it is passed to
     * sendEmptyMessageDelayed.
     */
    private long interval = 1500L;

    public int direction = 1;

    public boolean cycle = true;

    private boolean stopScrollWhenTouch = true;

    /**
     * 0, the default, skips all border handling in onTouchEvent.
     */
    private int slideBorderMode = 0;

    public boolean borderAnimation = true;

    private boolean running = false;

    /**
     * Set only when a press stopped a running timer, so a release restarts only what a touch
     * paused.
     */
    private boolean pausedByTouch = false;

    private float touchX = 0.0F;

    /**
     * X of the last ACTION_DOWN, compared with the current X to tell which way the finger moved.
     */
    private float downX = 0.0F;

    /**
     * Stays null if the reflection in the constructor fails.
     */
    private CustomDurationScroller scroller = null;

    private Handler handler = new AutoScrollHandler(this, (byte) 0);

    // Accessors used by the auto scroll handler
    public static long intervalOf(AutoScrollViewPager pager) {
        return pager.interval;
    }

    public static void scheduleNextScroll(AutoScrollViewPager pager, long delay) {
        pager.scheduleScroll(delay);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces ViewPager's private mScroller with a CustomDurationScroller that uses the same
        // static interpolator, so the easing curve stays and only the duration can change; on any
        // failure the stack trace is printed and the stock scroller remains.
        try {
            //修改滚动速度部分
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);

            Field i = ViewPager.class.getDeclaredField("sInterpolator");
            i.setAccessible(true);

            // sInterpolator is static, so it is read with a null receiver.
            scroller = new CustomDurationScroller(getContext(), (Interpolator) i.get(null));

            f.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startAutoScroll() {
        running = true;
        scheduleScroll(interval);
    }

    public final void stopAutoScroll() {
        running = false;
        handler.removeMessages(0);
    }

    public void setScrollDurationFactor(double factor) {
        scroller.scrollFactor = factor;
    }

    private void scheduleScroll(long delay) {
        // Removing first keeps at most one pending message 0, so repeated start calls do not stack
        // up scrolls.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stopScrollWhenTouch) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && running) {
                pausedByTouch = true;
                stopAutoScroll();
            } else if (event.getAction() == MotionEvent.ACTION_UP && pausedByTouch) {
                pausedByTouch = false;
                startAutoScroll();
            }
        }
        // 2: hand the touch to the parent at the border, 1: cycle at the border
        if (slideBorderMode == 2
                || slideBorderMode == 1) {
            touchX = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = touchX;
            }
            int currentItem = getCurrentItem();
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            // True when dragging right on the first page or left on the last, e.g. count 5, item
            // 4, down at 300, now at 200.
            if ((currentItem == 0 && downX <= touchX) || (currentItem == count - 1 && downX >= touchX)) {
                if (slideBorderMode == 2) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (count > 1) {
                        // Jumps to the mirrored end: with 5 pages, item 4 gives 5 - 4 - 1 = 0 and
                        // item 0 gives 4.
                        setCurrentItem(count - currentItem - 1, borderAnimation);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouchEvent(event);
            }
        }
        // Away from the borders, the parent is kept from intercepting so the pager gets the whole
        // drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        // Any nonzero direction is reported as 1.
        return (direction == 0 ? 0 : 1);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }
}
