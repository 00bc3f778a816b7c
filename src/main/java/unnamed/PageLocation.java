package unnamed;

/** A resolved position: a paragraph, or an anchor that is not a paragraph of this text. */
public final class PageLocation {
    public final String anchor;
    public final int position;

    public PageLocation(String anchor, int position) {
        this.anchor = anchor;
        this.position = position;
    }
}
