package unnamed;

/** The ReaderState of a text book opened in the reader. */
public final class BookReaderState extends ReaderState {
    public BookReaderState(Book book) {
        super(book);
    }
}
