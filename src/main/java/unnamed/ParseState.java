/*
 * Distinct int codes 0 to 3, so each state compares by plain equality.
 */
package unnamed;

/** States of ImageMapXmlHandler. */
public final class ParseState {
    public static final int START = 0;
    public static final int TEXT_MODEL = 1;
    public static final int IMAGE_MAP_KEY = 2;
    public static final int IMAGE_MAP_VALUE = 3;
}
