/*
 * Mutable record of a chapter's nesting level, name and pages.
 */
package unnamed;

public final class Chapter {
    public int level;

    public String name;

    public PageRecord[] pages;
}
