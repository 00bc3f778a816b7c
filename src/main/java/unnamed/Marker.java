/*
 * Four shared sentinel instances told apart by identity; TaggedByte extends this class.
 */
package unnamed;

public class Marker {
    static final Marker UNSET = new Marker();

    static final Marker NULL = new Marker();

    static final Marker UNDEFINED = new Marker();

    static final Marker EMPTY = new Marker();
}
