/*
 * Base menu entry that holds only a position.
 */
package unnamed;

public class ReaderMenuEntry {
    public int position;
}
