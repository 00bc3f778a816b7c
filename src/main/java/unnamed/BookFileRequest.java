package unnamed;

/** An entry of the storage browser: a folder or a file, not yet a library book. */
public class BookFileRequest extends DownloadRequest {
    public final BookFile file;

    public BookFileRequest(BookFile file) {
        super(null);
        this.file = file;
    }

    @Override
    public String getTitle() {
        return file.fileName;
    }

    @Override
    public String getSubtitle() {
        return file.getPath();
    }
}
