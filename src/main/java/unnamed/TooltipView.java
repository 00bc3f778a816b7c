package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A tour of tooltips read by TipsParser: it starts at startTipId, points each tip at the view its
 * listener gives for the tip's id, and goes on to the next id (extra) when a tip is dismissed.
 */
public final class TooltipView implements PopupListener {
    public final Map<String, PopupRequest> tips = new HashMap<>();
    public String startTipId;
    public TooltipListener listener;
    private PopupRequest current;

    public void show() {
        showTip(startTipId);
    }

    private void showTip(String id) {
        current = id == null ? null : tips.get(id);
        if (current == null) {
            if (listener != null) listener.ensureTooltipDismissed();
            return;
        }
        current.anchorView = listener.findViewByKey(id);
        current.show(this);
    }

    @Override
    public void onPopupDismissed(TooltipPopup popup) {
        if (current == null) return;
        listener.onPopupAction(current.key);
        showTip(current.extra);
    }
}
