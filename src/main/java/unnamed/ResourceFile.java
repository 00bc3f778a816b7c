package unnamed;

/** A store written beside the text model: a path and its kind (also the file extension). */
public final class ResourceFile {
    public final String path;
    public final String kind;

    public ResourceFile(String path, String kind) {
        this.path = path;
        this.kind = kind;
    }
}
