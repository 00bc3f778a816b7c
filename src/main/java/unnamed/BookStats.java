package unnamed;

/** Statistics of a book's description (BookInfo.stats); it carries nothing more yet. */
public final class BookStats {
}
