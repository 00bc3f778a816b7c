/*
 * Base class for a layer the ScreenManager can switch to. On construction each overlay registers
 * itself under getId() in its owner's overlays map.
 */
package unnamed;

public abstract class Overlay {

    protected final ScreenManager owner;

    public abstract String getId();

    protected Overlay(ScreenManager owner) {
        owner.overlays.put(getId(), this);
        this.owner = owner;
    }
    protected abstract void onShow();

    protected abstract void onHide();

    protected abstract void onActivate();
}
