/*
 * Delegates array growth to ArrayUtils.grow with the same three arguments.
 */
package unnamed;

public final class ByteArrays {
    public static byte[] grow(byte[] array, int oldSize, int newSize) {
        return ArrayUtils.grow(array, oldSize, newSize);
    }
}
