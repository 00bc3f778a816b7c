package unnamed;

/** A book file type, by its id (the file extension). */
public class FileType {
    public final String id;

    public FileType(String id) {
        this.id = id;
    }
}
