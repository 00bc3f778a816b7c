package unnamed;

/**
 * A clip path of a vector drawing tree.
 */
final class VectorClipPath extends VectorNode {
    VectorClipPath(VectorClipPath copy) {
        super(copy);
    }
}
