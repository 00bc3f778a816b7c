package unnamed;

/** What the last tap selected: a link or nothing. */
public final class ReaderLocation {
    public final LinkTarget link;

    public ReaderLocation(LinkTarget link) {
        this.link = link;
    }
}
