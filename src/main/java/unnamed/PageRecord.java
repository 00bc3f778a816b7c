/*
 * Mutable record of one page's index, length, id, path and text.
 */
package unnamed;

public final class PageRecord {
    public int index;

    public long length;

    public long pageId;

    public String path;

    public String text;
}
