package unnamed;

import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

/**
 * A slide listener that only wants the slide offset, 0 (closed) to 1 (fully open).
 */
public abstract class SimplePanelSlideListener implements SlidingPaneLayout.PanelSlideListener {

    public abstract void onPanelSlide(float slideOffset);

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        onPanelSlide(slideOffset);
    }

    @Override
    public void onPanelOpened(View panel) {
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}
