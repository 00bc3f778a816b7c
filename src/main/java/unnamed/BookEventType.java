package unnamed;

/** What happened to a book, as BookLibrary tells its listeners. */
public enum BookEventType {
    Added, Updated, Removed, BookmarksUpdated, BookmarkStyleChanged
}
