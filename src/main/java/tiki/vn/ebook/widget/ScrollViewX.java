/*
 * Tells a listener when scrolling, including a fling after the finger lifts, has come to rest. On
 * each ACTION_UP the touch listener records the offset and schedules scrollChecker 100 ms later.
 * The checker either reports the stop or records the new offset and schedules itself again.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.OnScrollStoppedListener;

public class ScrollViewX extends ScrollView {

    OnScrollStoppedListener scrollListener;
    int lastScrollY;

    public ScrollViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view2, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastScrollY = getScrollY();
                    // Removing any pending check first keeps a single polling chain, so quick
                    // repeated taps do not start parallel checks.
                    ScrollViewX.this.removeCallbacks(scrollChecker);
                    ScrollViewX.this.postDelayed(scrollChecker, 100);
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls and
                // flings normally.
                return false;
            }
        });
    }

    public void setOnScrollListener(OnScrollStoppedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    // Polls the scroll position until it stops changing, then notifies the listener
    Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            int newScrollY = getScrollY();
            // Example: lifting at 500, the first check sees 620 and records it; the next check
            // sees 620 again and reports the stop.
            if (lastScrollY == newScrollY) {
                if (scrollListener != null) {
                    scrollListener.onScrollStopped();
                }
            } else {
                if (scrollListener != null) {
                    // Ignore
                }
                lastScrollY = ScrollViewX.this.getScrollY();
                ScrollViewX.this.postDelayed(scrollChecker, 100);
            }
        }
    };
}
