package unnamed;

/** Told when a tooltip popup is dismissed. */
public interface PopupListener {
    void onPopupDismissed(TooltipPopup popup);
}
