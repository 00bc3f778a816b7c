/*
 * Subclasses supply a name, which doubles as the popup id, and updateSelection, which runs
 * whenever the popup activates or hides while its panel exists. onShow calls refresh, which does
 * nothing unless overridden.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * A popup over the page anchored above the reader's bottom bar: font size, font face and
 * background. Its panel's bottom sits at the anchor height.
 */
public abstract class AnchoredPopup extends OverlayPopup {
    public final ReaderController controller;
    protected View arrowView;
    private int anchorHeight = -1;

    protected AnchoredPopup(ReaderController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public String getId() {
        return getName();
    }

    public abstract String getName();

    public int getPopupHeight() {
        return panel == null ? 0 : panel.getHeight();
    }

    /**
     * Positioning happens only when a panel with layout params exists. The bottom-align rule is
     * dropped and the top margin is set to the anchor minus the panel height, clamped at 0.
     * Example: anchor 800 and panel 300 give a margin of 500; a panel not yet laid out has height
     * 0, so the margin equals the anchor.
     */
    public final void setAnchorHeight(int anchorHeight) {
        this.anchorHeight = anchorHeight;
        if (panel == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        if (params != null) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.topMargin = Math.max(0, anchorHeight - getPopupHeight());
            panel.setLayoutParams(params);
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        onVisibilityChanged();
    }

    @Override
    protected void onHide() {
        super.onHide();
        onVisibilityChanged();
    }

    @Override
    protected void onShow() {
        refresh();
    }

    /** The panel was shown or hidden. */
    public void onVisibilityChanged() {
        if (panel != null) updateSelection();
    }

    public void refresh() {
    }

    protected abstract void updateSelection();
}
