package unnamed;

/** Which library books the user may delete. */
public final class BookRules {
    /** Books with a file, except chapters of a series (those go with their series). */
    public static boolean isDeletable(Book book) {
        return book != null && book.bookFile != null && book.type != Book.TYPE_CHAPTER;
    }
}
