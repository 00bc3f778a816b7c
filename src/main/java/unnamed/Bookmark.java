package unnamed;

import java.util.Date;

/** A reading position (types 0 and 1), or a user's bookmark or highlight (2) in a book. */
public class Bookmark {
    public long id = -1;
    public long bookId;
    public String text;
    public String modelId;
    public int paragraphIndex;
    public int wordIndex;
    public int charIndex;
    public int endParagraphIndex;
    public int endWordIndex;
    public int endCharIndex;
    /** The end of a highlight, when known as a position. */
    public Version endVersion;
    public int type;
    public int styleId;
    public int status = 1;
    public int modified;
    public String serverId;
    public int accessCounter;
    private Date created;
    /** When it was last changed, and last opened. */
    public Date latestDate;
    public Date accessDate;

    public Bookmark(int paragraphIndex, int wordIndex, int charIndex) {
        this.paragraphIndex = paragraphIndex;
        this.wordIndex = wordIndex;
        this.charIndex = charIndex;
        created = latestDate = accessDate = new Date();
    }

    public Bookmark(long id, long bookId, String text, Date created, Date modified, Date accessed,
                    int accessCounter, String modelId, int paragraphIndex, int wordIndex, int charIndex,
                    int endParagraphIndex, int endWordIndex, int endCharIndex, int type, int styleId,
                    int status, int modifiedFlag, String serverId) {
        this.id = id;
        this.bookId = bookId;
        this.text = text;
        this.created = created;
        this.latestDate = modified;
        this.accessDate = accessed;
        this.accessCounter = accessCounter;
        this.modelId = modelId;
        this.paragraphIndex = paragraphIndex;
        this.wordIndex = wordIndex;
        this.charIndex = charIndex;
        this.endParagraphIndex = endParagraphIndex;
        this.endWordIndex = endWordIndex;
        this.endCharIndex = endCharIndex;
        // a stored highlight's end (its last word), as the reader made it; -1 is a bookmark without one
        if (endWordIndex >= 0) this.endVersion = new BaseToken(endParagraphIndex, endWordIndex, endCharIndex);
        this.type = type;
        this.styleId = styleId;
        // the bookmarks list paints a row in its style's colour
        this.colorIndex = styleId;
        this.status = status;
        this.modified = modifiedFlag;
        this.serverId = serverId;
    }

    public String getText() {
        return text;
    }

    /** A missing modification or access time falls back to the creation time. */
    public Date getTime(BookmarkTimeField field) {
        switch (field) {
            case MODIFICATION:
                return latestDate != null ? latestDate : created;
            case ACCESS:
                return accessDate != null ? accessDate : created;
            default:
                return created;
        }
    }

    /** Reader additions: a bookmark of the page shown, and the parts the reader reads. */
    public int style;
    public int colorIndex;
    public String note;
    /** Chars of text the highlight covers, used to find its end. */
    public int count;
    /** The reader's location key of the bookmarked page. */
    public String position;

    public Bookmark(Book book, int paragraphIndex, int startElement, int endElement, String position) {
        this(paragraphIndex, startElement, 0);
        this.bookId = book.id;
        this.endParagraphIndex = paragraphIndex;
        this.endWordIndex = endElement;
        this.position = position;
        // a user's bookmark, listed with the highlights; types 0 and 1 are reading positions
        this.type = 2;
    }

    public int getStartPosition() {
        return paragraphIndex;
    }

    public int getStartOffset() {
        return wordIndex;
    }

    public int getStartCharIndex() {
        return charIndex;
    }

    /** The position kept as a setting under the bookmark's id when the reader closes. */
    public String getPosition() {
        if (position != null) return position;
        return text != null && text.length() > 0 ? text : String.valueOf(paragraphIndex);
    }
}
