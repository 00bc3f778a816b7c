/*
 * Gives each view one shared animator, kept in a weak map so the view can still be
 * garbage-collected. It passes alpha, scale and translation on to the view for as long as the view
 * exists, and it also keeps the last X translation in offsetX.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Moves, scales and fades a view for platforms whose views can't do it themselves (before
 * Android 3.0); {@link #enabled} tells whether this platform is one of them.
 */
public final class LegacyViewAnimator {

    /**
     * Evaluated once, when the class loads.
     */
    public static final boolean enabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    private static final WeakHashMap<View, LegacyViewAnimator> PROXIES =
            new WeakHashMap<View, LegacyViewAnimator>();

    public final WeakReference<View> viewRef;
    public float offsetX;

    private LegacyViewAnimator(View view) {
        viewRef = new WeakReference<View>(view);
    }

    /**
     * The same view always gets back the same instance. Both the map key and viewRef are weak, so
     * this class holds no strong reference to the view.
     */
    public static LegacyViewAnimator forView(View view) {
        LegacyViewAnimator proxy = PROXIES.get(view);
        if (proxy == null) {
            proxy = new LegacyViewAnimator(view);
            PROXIES.put(view, proxy);
        }
        return proxy;
    }

    public void setAlpha(float alpha) {
        View view = viewRef.get();
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public void setScaleX(float scale) {
        View view = viewRef.get();
        if (view != null) {
            view.setScaleX(scale);
        }
    }

    public void setScaleY(float scale) {
        View view = viewRef.get();
        if (view != null) {
            view.setScaleY(scale);
        }
    }

    public void setTranslationX(float x) {
        // Stored even when the view has been collected, so offsetX always reports the last value
        // requested.
        offsetX = x;
        View view = viewRef.get();
        if (view != null) {
            view.setTranslationX(x);
        }
    }

    public void setTranslationY(float y) {
        View view = viewRef.get();
        if (view != null) {
            view.setTranslationY(y);
        }
    }
}
