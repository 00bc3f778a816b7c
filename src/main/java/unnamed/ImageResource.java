/*
 * Wraps a book file as an image whose stream is opened only when asked for. The one-argument
 * constructor marks it EMBEDDED, and any failure to open the stream is printed and gives null.
 */
package unnamed;

import java.io.InputStream;

/**
 * An image that is a file of the book.
 */
public class ImageResource extends ClassDef {

    public final ImageType type;
    public final BookFile file;

    public ImageResource(BookFile file) {
        this(ImageType.EMBEDDED, file);
    }

    public ImageResource(ImageType type, BookFile file) {
        this.type = type;
        this.file = file;
    }

    @Override
    public InputStream openStream() {
        try {
            return file.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
