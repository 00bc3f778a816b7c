package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Sets up pull-to-refresh: which views can be pulled, how each kind of view tells that it is
 * scrolled to its top, and who is told. {@link #setup} watches the views' touches; a downward
 * pull of a third of the view's height, started at its top, shows the layout's refreshing state
 * and calls the listener (on lifting the finger when the options ask for it).
 */
public final class PtrBuilder {

    public ConfigBuilder options;
    public RefreshListener listener;
    final Activity activity;
    private View[] views;
    private GridViewSetup delegate;

    PtrBuilder(Activity activity) {
        this.activity = activity;
    }

    public PtrBuilder pullableViews(View... views) {
        this.views = views;
        return this;
    }

    /** The delegate serves every pulled view; the class names the kind of view it was made for. */
    public PtrBuilder useViewDelegate(Class<?> viewClass, GridViewSetup delegate) {
        this.delegate = delegate;
        return this;
    }

    public void setup(final PullToRefreshLayout layout) {
        if (options == null) {
            options = ConfigBuilder.create();
        }
        if (views == null) {
            return;
        }
        for (final View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnTouchListener(new View.OnTouchListener() {
                float startY = -1;
                boolean pulled;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            startY = isReadyForPull(v) ? event.getY() : -1;
                            pulled = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (startY >= 0 && !pulled && event.getY() - startY > v.getHeight() / 3f) {
                                pulled = true;
                                if (!options.refreshOnUp) {
                                    startRefresh(layout);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (pulled && options.refreshOnUp) {
                                startRefresh(layout);
                            }
                            startY = -1;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            startY = -1;
                            break;
                    }
                    return false;
                }
            });
        }
    }

    boolean isReadyForPull(View view) {
        // Views other than lists (a header above the list) are ready when not scrolled.
        return delegate != null && view instanceof AbsListView ? delegate.isReadyForPull(view)
                : view.getScrollY() <= 0;
    }

    void startRefresh(PullToRefreshLayout layout) {
        if (!layout.isEnabled() || layout.isRefreshing()) {
            return;
        }
        layout.setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
