/*
 * Four public static integer mode constants numbered 0 to 3.
 */
package unnamed;

public final class StatusCodes {
    public static int MODE_NONE = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;
}
