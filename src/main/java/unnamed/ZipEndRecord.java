package unnamed;

/** The end-of-central-directory record of a zip: the directory's size and offset. */
public class ZipEndRecord {
    public long size;
    public long offset;
}
