package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.PullRefreshListener;

/**
 * Replacement for ActionBar-PullToRefresh's layout (keeping the obfuscated a()/b() the app also
 * calls): a FrameLayout around the pullable views that holds the refreshing state and, while
 * refreshing, draws a header bar across its top. The app's PtrBuilder watches the pulls and calls
 * setRefreshing(true); the header listener hears STATE_VISIBLE and STATE_HIDDEN.
 */
public class PullToRefreshLayout extends FrameLayout {
    public static final int STATE_VISIBLE = 0;
    public static final int STATE_HIDDEN = 2;

    private final Paint headerPaint = new Paint();
    private boolean refreshing;
    private PullRefreshListener headerViewListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        setWillNotDraw(false);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Same as isRefreshing(). */
    public boolean a() {
        return isRefreshing();
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        invalidate();
        if (headerViewListener != null) {
            headerViewListener.onStateChanged(refreshing ? STATE_VISIBLE : STATE_HIDDEN);
        }
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    /** Same as setRefreshComplete(). */
    public void b() {
        setRefreshComplete();
    }

    public void setHeaderViewListener(PullRefreshListener listener) {
        headerViewListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            float height = 4 * getResources().getDisplayMetrics().density;
            canvas.drawRect(0, 0, getWidth(), height, headerPaint);
        }
    }
}
