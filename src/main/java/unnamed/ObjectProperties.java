/*
 * Property block variant that the reader builds for records of type 5.
 */
package unnamed;

public final class ObjectProperties extends unnamed.PropertyBlock {
}
