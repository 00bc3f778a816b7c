package unnamed;

/**
 * A highlight drawn under the words of a bookmark, from its start (paragraph, element) to its end
 * (the range worked out from its length, else its stored end).
 */
public final class BookmarkHighlight {
    private static final int[] COLORS = {0x66FFE34D, 0x66FFE34D, 0x6680E27E, 0x667FB8FF, 0x66FF8FA3};
    final Bookmark bookmark;
    final int startParagraph, startElement, endParagraph, endElement;
    final int color;

    public BookmarkHighlight(ReaderBookmarkState view, BookLibrary library, Bookmark bookmark) {
        this.bookmark = bookmark;
        this.startParagraph = bookmark.paragraphIndex;
        this.startElement = bookmark.wordIndex;
        if (bookmark.endVersion != null) {
            // the reader's walk over the highlight's length stops just after its last word
            this.endParagraph = bookmark.endVersion.getMajor();
            this.endElement = bookmark.endVersion.getMinor() - 1;
        } else {
            this.endParagraph = Math.max(bookmark.endParagraphIndex, startParagraph);
            this.endElement = bookmark.endParagraphIndex < startParagraph ? startElement : bookmark.endWordIndex;
        }
        this.color = COLORS[Math.max(0, bookmark.styleId) % COLORS.length];
    }

    boolean covers(int paragraph, int element) {
        return compare(paragraph, element, startParagraph, startElement) >= 0
                && compare(paragraph, element, endParagraph, endElement) <= 0;
    }

    static int compare(int p1, int e1, int p2, int e2) {
        return p1 != p2 ? p1 - p2 : e1 - e2;
    }
}
