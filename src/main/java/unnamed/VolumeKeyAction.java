package unnamed;

/** A page turn by the volume keys, when the option allows it. */
public final class VolumeKeyAction extends PageTurnAction {
    public VolumeKeyAction(ReaderController controller, boolean forward) {
        super(controller, forward);
    }

    @Override
    public boolean isEnabled() {
        return AppComponents.getInstance().settings.turnPageVolumeKey.get();
    }
}
