package unnamed;

import java.util.HashMap;

/**
 * Map from target names to the groups and paths of a vector drawing tree.
 */
final class StringObjectMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
