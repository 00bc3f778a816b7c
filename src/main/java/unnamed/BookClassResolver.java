package unnamed;

/**
 * Finds the cover image of a local book.
 */
public final class BookClassResolver {

    private BookClassResolver() {
    }

    /** The cover inside the book's file (not yet loaded); null for a book without a file. */
    public static ClassDef resolve(Book book) {
        return book == null || book.file == null ? null : new LazyClassDef(book.file.getPath());
    }
}
