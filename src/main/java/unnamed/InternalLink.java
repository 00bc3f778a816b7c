/*
 * A target of a tapped region that carries a LinkInfo.
 */
package unnamed;

public final class InternalLink extends LinkTarget {
    public final LinkInfo info;

    public InternalLink(LinkInfo info) {
        this.info = info;
    }
}
