/*
 * Grows int and byte arrays by allocating a zero-filled array of newSize and copying the first
 * oldSize elements; a newSize below oldSize throws.
 */
package unnamed;

public final class ArrayUtils {
    public static int[] grow(int[] array, int oldSize, int newSize) {
        int[] result = new int[newSize];
        System.arraycopy(array, 0, result, 0, oldSize);
        return result;
    }

    public static byte[] grow(byte[] array, int oldSize, int newSize) {
        byte[] result = new byte[newSize];
        System.arraycopy(array, 0, result, 0, oldSize);
        return result;
    }
}
