/*
 * Plain holder for one book's id, chapters, header link, images, styles and stats.
 */
package unnamed;

public final class BookInfo {
    public long bookId;

    public Chapter[] chapters;

    public ChapterLink header;

    public ImageInfo[] images;

    public TextStyle[] styles;

    public BookStats stats;
}
