/*
 * Int constants for the four parser states, numbered 0 to 3.
 */
package unnamed;

/** States of TipsParser. */
public final class TipsState {
    public static final int SEARCHING = 0;
    public static final int IN_TIP = 1;
    public static final int IN_TITLE = 2;
    public static final int IN_DESC = 3;
}
