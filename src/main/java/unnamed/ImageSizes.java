package unnamed;

/**
 * Cover shapes and sizes. COVER is the height-to-width ratio of a book cover (2:3); COVER_SIZE is
 * the largest side, in pixels, of a cover decoded from a local book file.
 */
public final class ImageSizes {

    public static final float COVER = 1.5f;
    public static final int COVER_SIZE = 600;

    private ImageSizes() {
    }
}
