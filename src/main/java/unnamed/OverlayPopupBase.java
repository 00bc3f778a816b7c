package unnamed;

/** The base of the anchored reader popups (the same popup as AnchoredPopup). */
public abstract class OverlayPopupBase extends AnchoredPopup {
    protected OverlayPopupBase(ReaderController controller) {
        super(controller);
    }
}
