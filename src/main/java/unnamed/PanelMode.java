/*
 * Integer placement codes for a ControlPanel, 0 to 5; PanelType.POPUP continues the numbering with
 * 6.
 */
package unnamed;

/** Placement of a ControlPanel. */
public final class PanelMode {
    public static final int BOTTOM = 0;
    public static final int FLOATING = 1;
    public static final int BOTTOM_SECONDARY = 2;
    public static final int ACTION_FLOATING = 3;
    public static final int SELECTION = 4;
    public static final int SEARCH = 5;
}
