/*
 * Immutable link with title and href; the constructor always sets position to 0.
 */
package unnamed;

public final class ChapterLink {
    public final String href;

    public final long position;

    public final String title;

    public ChapterLink(final String title, final String href) {
        this.title = title;
        this.href = href;
        this.position = 0L;
    }
}
