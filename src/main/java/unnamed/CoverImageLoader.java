package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows small covers of local books in list rows. A cover is read from the book file in the
 * background the first time and then kept; until it is there the row shows its placeholder.
 */
public final class CoverImageLoader {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Activity activity;
    private final int width;
    private final int height;
    /** Covers by book file path; a null value marks a book without a readable cover. */
    private final Map<String, Bitmap> covers = new HashMap<String, Bitmap>();

    public CoverImageLoader(Activity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    /** True when the cover is shown now; false when the caller should show its placeholder. */
    public boolean loadThumbnail(final ImageView view, BookItem item) {
        final Book book = item.getBook();
        if (book == null || book.file == null) {
            return false;
        }
        final String key = book.file.getPath();
        view.setTag(key);
        if (covers.containsKey(key)) {
            Bitmap cover = covers.get(key);
            if (cover != null) {
                view.setImageBitmap(cover);
            }
            return cover != null;
        }
        covers.put(key, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ClassDef image = BookClassResolver.resolve(book);
                if (image instanceof LazyClassDef) {
                    ((LazyClassDef) image).load();
                }
                ImageCacheSetup.setup();
                CoverEntry entry = ImageCacheSetup.lookup(image);
                Bitmap bitmap = entry == null ? null : entry.getCover(null, Math.max(width, height));
                if (bitmap == null) {
                    return;
                }
                final Bitmap cover = Bitmap.createScaledBitmap(bitmap, width, height, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        covers.put(key, cover);
                        if (key.equals(view.getTag())) {
                            view.setImageBitmap(cover);
                        }
                    }
                });
            }
        });
        return false;
    }
}
