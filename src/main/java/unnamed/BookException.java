package unnamed;

/** A book file that cannot be read. */
public class BookException extends Exception {
    public BookException(String message) {
        super(message);
    }
}
