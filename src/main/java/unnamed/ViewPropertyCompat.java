/*
 * Static helpers that set alpha, scale, translation and X position on a view. When
 * LegacyViewAnimator.enabled is false they use the platform View methods; otherwise they go
 * through that animator's per-view proxy. In the legacy path, getX and setX work from the view's
 * left edge plus the proxy's X offset.
 */
package unnamed;

import android.view.View;

public final class ViewPropertyCompat {
    public static void setAlpha(View view, float alpha) {
        if (!LegacyViewAnimator.enabled) {
            view.setAlpha(alpha);
            return;
        }

        LegacyViewAnimator.forView(view).setAlpha(alpha);
    }

    public static void setScaleX(View view, float x) {
        if (!LegacyViewAnimator.enabled) {
            view.setScaleX(x);
            return;
        }

        LegacyViewAnimator.forView(view).setScaleX(x);
    }

    public static void setScaleY(View view, float y) {
        if (!LegacyViewAnimator.enabled) {
            view.setScaleY(y);
            return;
        }

        LegacyViewAnimator.forView(view).setScaleY(y);
    }

    public static void setTranslationX(View view, float x) {
        if (!LegacyViewAnimator.enabled) {
            view.setTranslationX(x);
            return;
        }

        LegacyViewAnimator.forView(view).setTranslationX(x);
    }

    public static float getX(View view) {
        if (!LegacyViewAnimator.enabled) {
            return view.getX();
        }

        final LegacyViewAnimator animator = LegacyViewAnimator.forView(view);
        // If the proxy no longer has a view, getX returns 0.
        final View v = animator.viewRef.get();
        return v == null ? 0 : v.getLeft() + animator.offsetX;
    }

    public static void setX(View view, float x) {
        if (!LegacyViewAnimator.enabled) {
            view.setX(x);
            return;
        }

        final LegacyViewAnimator animator = LegacyViewAnimator.forView(view);
        final View v = animator.viewRef.get();
        if (v != null) {
            // The absolute x is turned into a translation from the left edge: left 100 and x 250
            // give a translation of 150. If the view reference is empty, nothing happens.
            animator.setTranslationX(x - v.getLeft());
        }
    }
}
