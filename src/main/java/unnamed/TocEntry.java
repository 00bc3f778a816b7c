package unnamed;

/**
 * One table-of-contents line. TocXml writes id as the level and sub.id as the paragraph index,
 * the two lists TocHandler reads back.
 */
public class TocEntry extends CurrentSelection<TocLink> {
    public final String title;
    public final int level;
    public final TocLink link;
    public final int id;
    public final TocLink sub;

    public TocEntry(String title, int level, TocLink link) {
        this.title = title;
        this.level = level;
        this.link = link;
        this.id = level;
        this.sub = link;
    }
}
