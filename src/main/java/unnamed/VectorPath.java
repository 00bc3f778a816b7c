package unnamed;

/**
 * A drawn path of a vector drawing tree.
 */
final class VectorPath extends VectorNode {
    VectorPath(VectorPath copy) {
        super(copy);
    }
}
