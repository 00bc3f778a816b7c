package unnamed;

/**
 * Where an image of a book lives; EMBEDDED: a file inside the book.
 */
public enum ImageType {
    EMBEDDED
}
