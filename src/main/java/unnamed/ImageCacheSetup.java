package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The cache of local book covers (CoverEntry) by their image (ClassDef), made once by the
 * Application; setup() makes it where that has not run. URL covers go through Universal Image
 * Loader instead.
 */
public final class ImageCacheSetup {
    private static ImageCacheSetup instance;
    private final Map<ClassDef, CoverEntry> covers = new WeakHashMap<ClassDef, CoverEntry>();

    public ImageCacheSetup() {
        instance = this;
    }

    public static synchronized void setup() {
        if (instance == null) new ImageCacheSetup();
    }

    /** The cover of this image, kept while the image is; null for no image. */
    public static synchronized CoverEntry lookup(ClassDef image) {
        if (image == null) return null;
        CoverEntry cover = instance.covers.get(image);
        if (cover == null) {
            cover = new CoverEntry(image);
            instance.covers.put(image, cover);
        }
        return cover;
    }
}
