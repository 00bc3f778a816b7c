package unnamed;

/** An entry of the shelf and scan lists. */
public abstract class BookItem {
    public abstract String getTitle();

    public abstract String getSubtitle();

    /** The library book of the entry; null for a plain file or folder. */
    public abstract Book getBook();
}
