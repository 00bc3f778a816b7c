/*
 * Selects which of a bookmark's three times Bookmark.getTime returns.
 */
package unnamed;

public enum BookmarkTimeField {
    CREATION, MODIFICATION, ACCESS
}
