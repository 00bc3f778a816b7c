package unnamed;

import android.view.View;

/**
 * A screen that shows a tour of tooltips: the view a tip points at, a tip's action, the end of the
 * tour. Each screen implements one name of each; the others lead to it.
 */
public interface TooltipListener {
    default View findViewByKey(String key) {
        return getTooltipView(key);
    }

    default View getTooltipView(String key) {
        return getViewByKey(key);
    }

    default View getViewByKey(String key) {
        return findViewByKey(key);
    }

    default void onPopupAction(String key) {
        onTooltipAction(key);
    }

    default void onTooltipAction(String key) {
        handleTooltipKey(key);
    }

    default void handleTooltipKey(String key) {
        onPopupAction(key);
    }

    default void ensureTooltipDismissed() {
        onTooltipClosed();
    }

    default void onTooltipClosed() {
        dismissTooltip();
    }

    default void dismissTooltip() {
        ensureTooltipDismissed();
    }
}
