package unnamed;

/** Target of a TOC entry: the paragraph it starts at (id is the same number, as TocXml writes it). */
public final class TocLink {
    public final int position;
    public final int id;

    public TocLink(int paragraphIndex) {
        this.position = paragraphIndex;
        this.id = paragraphIndex;
    }
}
