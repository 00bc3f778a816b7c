package unnamed;

import java.util.Comparator;

/** Bookmarks by position in the book: paragraph, then word. */
public final class BookmarkOrder implements Comparator<Bookmark> {
    @Override
    public int compare(Bookmark a, Bookmark b) {
        return a.paragraphIndex != b.paragraphIndex ? Integer.compare(a.paragraphIndex, b.paragraphIndex)
                : Integer.compare(a.wordIndex, b.wordIndex);
    }
}
