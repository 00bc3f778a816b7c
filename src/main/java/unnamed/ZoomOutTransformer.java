/*
 * Fades, shrinks and slides a page as progress falls from 0 to -1, and restores it for progress in
 * (0, 1]; one shared INSTANCE serves all callers.
 */
package unnamed;

import android.view.View;

public final class ZoomOutTransformer extends PageTransformer {

    public static final ZoomOutTransformer INSTANCE = new ZoomOutTransformer();

    @Override
    protected void transformView(View view, float progress) {
        // At progress -1 alpha is 0.5, scale 0.85 and the view shifts right by its full width; at
        // -0.5 these are 0.75, 0.925 and half the width; at 0 about 1, 1 and 0.
        float alpha = 0.5f + (progress + 1f) * 0.5f;
        float scale = 0.85f + (progress + 1f) * 0.14999998f;

        ViewPropertyCompat.setTranslationX(view, view.getWidth() * -progress);
        ViewPropertyCompat.setAlpha(view, alpha);
        ViewPropertyCompat.setScaleX(view, scale);
        ViewPropertyCompat.setScaleY(view, scale);
    }

    @Override
    protected void resetView(View view) {
        ViewPropertyCompat.setTranslationX(view, 0);
        ViewPropertyCompat.setAlpha(view, 1);
        ViewPropertyCompat.setScaleX(view, 1);
        ViewPropertyCompat.setScaleY(view, 1);
    }
}
