package unnamed;

import java.io.InputStream;

/**
 * An image of a book: one of its embedded pictures or its cover.
 */
public abstract class ClassDef {

    /** A new stream of the image's bytes, or null when it can't be read. */
    public abstract InputStream openStream();
}
