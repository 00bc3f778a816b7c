/*
 * A File that also holds a length field, which stays -1 until a caller stores a value.
 */
package unnamed;

import java.io.File;

/*package*/ final class CachedFile extends File {
    public CachedFile(File dir, String path) {
        super(dir, path);
    }

    public long cachedLength = -1;
}
