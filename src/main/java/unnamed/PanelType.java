package unnamed;

/** Panel mode of the anchored popups (ControlPanel's default branch). */
public final class PanelType {
    public static final int POPUP = 6;
}
