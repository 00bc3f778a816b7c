/*
 * Menu entry that also carries the Bookmark it refers to.
 */
package unnamed;

public final class BookmarkMenuItem extends ReaderMenuEntry {
    public Bookmark bookmark;
}
