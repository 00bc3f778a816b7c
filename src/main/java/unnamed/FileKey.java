package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A tag in the tag tree: one instance per (parent, name). */
public final class FileKey {
    public static final FileKey EMPTY = new FileKey(null, "");

    private static final Map<FileKey, FileKey> interned = new HashMap<FileKey, FileKey>();

    public final FileKey parent;
    /** The parent again: getLabels walks a key's chain through it. */
    public final FileKey next;
    public final String name;

    private FileKey(FileKey parent, String name) {
        this.parent = parent;
        this.next = parent;
        this.name = name;
    }

    public static FileKey create(FileKey parent, String name) {
        FileKey key = new FileKey(parent, name);
        synchronized (interned) {
            FileKey old = interned.get(key);
            if (old != null) return old;
            interned.put(key, key);
        }
        return key;
    }

    /** A column of the tag table, qualified by the table name. */
    public static String column(String column) {
        return "tag." + column;
    }

    /** The names from the root down, separated by sep. */
    public String join(String separator) {
        return parent == null ? name : parent.join(separator) + separator + name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileKey)) return false;
        FileKey k = (FileKey) o;
        return name.equals(k.name) && (parent == null ? k.parent == null : parent.equals(k.parent));
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + (parent == null ? 0 : parent.hashCode());
    }
}
