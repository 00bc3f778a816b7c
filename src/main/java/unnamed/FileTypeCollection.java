package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The book file types the app knows, by extension. */
public final class FileTypeCollection {
    public static final FileTypeCollection instance = new FileTypeCollection();

    private final Map<String, FileType> types = new HashMap<String, FileType>();

    private FileTypeCollection() {
        for (String id : new String[]{"epub", "prc", "mobi", "mke", "smke", "md"}) {
            types.put(id, new FileType(id));
        }
    }

    /** Null for a file of no known type. */
    public FileType typeOf(BookFile file) {
        return file == null || file.extension == null ? null : types.get(file.extension);
    }
}
