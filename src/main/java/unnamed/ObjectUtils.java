/*
 * Compares two references when either may be null; two nulls count as equal.
 */
package unnamed;

public final class ObjectUtils {
    /** Null-safe equality. */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
