/*
 * Three-valued flag: true, false or undefined.
 */
package unnamed;

public enum TriState {
    B3_TRUE, B3_FALSE, B3_UNDEFINED
}
