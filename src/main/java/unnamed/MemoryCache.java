/*
 * Holds decoded bitmaps keyed by url in an access-ordered map, so each read moves that entry to
 * the most recently used end; ImageLoader2 reads it and clears it after an out-of-memory error.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MemoryCache {
    Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));//Last argument true for LRU ordering
    private long maxSize = 1000000;//default
    long currentSize = 0;

    public MemoryCache() {
        // A quarter of the maximum heap, for example 64 MB when the heap limit is 256 MB.
        maxSize = Runtime.getRuntime().maxMemory()/4;//use 25% of available heap size
        StringBuilder s = new StringBuilder();
        s.append("MemoryCache will use up to ").append(maxSize / 1024.0 / 1024.0).append("MB");
    }

    public final Bitmap getBitmap(String id) {
        try {
            if (!cache.containsKey(id)) {
              return null;
            }
            return cache.get(id);
        } catch(NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
