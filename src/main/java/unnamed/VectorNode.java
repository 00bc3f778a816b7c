package unnamed;

/**
 * Leaf node of a vector drawing tree (a path or a clip path); a named node can be a target.
 */
abstract class VectorNode {
    String name;
    int changingConfigurations;

    VectorNode() {
    }

    VectorNode(VectorNode copy) {
        name = copy.name;
        changingConfigurations = copy.changingConfigurations;
    }
}
