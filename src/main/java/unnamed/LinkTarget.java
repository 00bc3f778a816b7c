package unnamed;

/** Target of a tapped region. */
public abstract class LinkTarget {
}
