package unnamed;

/** An entry that stands for a book without a file of its own. */
public class PlaceholderRequest extends DownloadRequest {
    public PlaceholderRequest(Book book) {
        super(book);
    }
}
