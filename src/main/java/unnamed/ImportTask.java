/*
 * Adds the picked books to the library on a background thread. It loads each selected item's book
 * file at the default index and moves every book that loads to the top of the library. The
 * listener hears onAction before the work starts and onCancel after it ends.
 */
package unnamed;

/** Adds the books picked on the scan screen to the library, newest first. */
public class ImportTask extends android.os.AsyncTask<String, Void, Void> {
    private final ActionListener listener;
    /**
     * Both adapter and library must be set before execute, because doInBackground reads them
     * directly; each selected item must be a DownloadRequest for the cast to hold.
     */
    public ScanTreeAdapter adapter;
    public BookLibrary library;

    public ImportTask(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onAction();
    }

    @Override
    protected Void doInBackground(String... params) {
        for (BookItem item : adapter.selectedItems) {
            Book book = library.loadBook(((DownloadRequest) item).getBook().file, Book.DEFAULT_INDEX);
            // A file that fails to load gives null and is skipped, so the other picks still go in.
            if (book != null) library.moveBookToTop(book);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onCancel();
    }
}
