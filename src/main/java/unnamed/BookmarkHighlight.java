package unnamed;

import tiki.vn.ebook.entity.HighlightingStyle;

/**
 * A highlight drawn under the words of a bookmark, from its start (paragraph, element) to its end
 * (the range worked out from its length, else its stored end).
 */
public final class BookmarkHighlight {
    final Bookmark bookmark;
    final int startParagraph, startElement, endParagraph, endElement;
    final int color;

    public BookmarkHighlight(ReaderBookmarkState view, BookLibrary library, Bookmark bookmark) {
        this.bookmark = bookmark;
        this.startParagraph = bookmark.paragraphIndex;
        this.startElement = bookmark.wordIndex;
        if (bookmark.endVersion != null) {
            // the highlight's last word
            this.endParagraph = bookmark.endVersion.getMajor();
            this.endElement = bookmark.endVersion.getMinor();
        } else {
            this.endParagraph = Math.max(bookmark.endParagraphIndex, startParagraph);
            this.endElement = bookmark.endParagraphIndex < startParagraph ? startElement : bookmark.endWordIndex;
        }
        // the library's style, half see-through as the bookmarks list paints it; no style is style 1
        HighlightingStyle style = library.getHighlightingStyle(Math.max(1, bookmark.styleId));
        this.color = 0x80000000 | style.getBackgroundColor().getValue();
    }

    boolean covers(int paragraph, int element) {
        return compare(paragraph, element, startParagraph, startElement) >= 0
                && compare(paragraph, element, endParagraph, endElement) <= 0;
    }

    static int compare(int p1, int e1, int p2, int e2) {
        return p1 != p2 ? p1 - p2 : e1 - e2;
    }
}
