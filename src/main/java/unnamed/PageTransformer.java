/*
 * Maps a page's scroll progress to a view change: at or below 0 it transforms, up to 1 it resets,
 * and above 1 it does nothing.
 */
package unnamed;

import android.view.View;

public abstract class PageTransformer {

    protected abstract void transformView(View view, float progress);

    protected abstract void resetView(View view);

    public final void applyProgress(View view, float progress) {
        if (progress <= 0) {
            transformView(view, progress);
        } else if (progress <= 1) {
            resetView(view);
        }
    }
}
