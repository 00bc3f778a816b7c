package unnamed;

/** A hyperlink: type 1 jumps inside the book, 2 is an external link; target is its href. */
public final class LinkInfo {
    public final int type;
    public final String target;

    public LinkInfo(int type, String target) {
        this.type = type;
        this.target = target;
    }
}
