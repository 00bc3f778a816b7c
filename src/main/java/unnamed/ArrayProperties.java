/*
 * Property block variant that the reader builds for records of type 6.
 */
package unnamed;

public final class ArrayProperties extends unnamed.PropertyBlock {
}
