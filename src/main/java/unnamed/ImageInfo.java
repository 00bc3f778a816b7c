package unnamed;

/** An image of a book's description (BookInfo.images); it carries nothing more yet. */
public final class ImageInfo {
}
