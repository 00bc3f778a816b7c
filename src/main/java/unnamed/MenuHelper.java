/*
 * Walks an EpubBook's paragraphs element by element. moveToNextLine steps to the next paragraph
 * and resets the element and char indexes, advance steps to the next element and resets the char
 * index, and current reads the element under the cursor. The Version getters expose the position
 * as major = paragraph, minor = element, patch = char index.
 */
package unnamed;

/**
 * A cursor over the elements of an open book's paragraphs (words, style controls, link starts):
 * paragraph, element index (offset) and char index.
 */
public final class MenuHelper extends Version {
    private final EpubBook book;
    private int paragraph;
    public int offset;
    private int charIndex;

    public MenuHelper(EpubBook book) {
        this.book = book;
    }

    public MenuHelper(MenuHelper other) {
        this.book = other.book;
        this.paragraph = other.paragraph;
        this.offset = other.offset;
        this.charIndex = other.charIndex;
    }

    /**
     * Package-private; the char index starts at 0.
     */
    MenuHelper(EpubBook book, int paragraph, int offset) {
        this.book = book;
        this.paragraph = paragraph;
        this.offset = offset;
    }

    public boolean isAtEnd() {
        // Having no token index counts as the end, as does a paragraph index at or past the count.
        return book.tokenIndex == null || paragraph >= book.tokenIndex.getCount();
    }

    /** At the end of the paragraph. */
    public boolean isEnd() {
        return isAtEnd() || offset >= book.elements(paragraph).size();
    }

    public boolean moveToNextLine() {
        // Stays put and returns false on the last paragraph; for example, with a count of 3 at
        // paragraph 2 the cursor does not move.
        if (book.tokenIndex == null || paragraph + 1 >= book.tokenIndex.getCount()) return false;
        paragraph++;
        offset = 0;
        charIndex = 0;
        return true;
    }

    public Marker current() {
        // Callers check isEnd first, because this reads the element list at offset without any
        // bounds check.
        return book.elements(paragraph).get(offset);
    }

    public void advance() {
        offset++;
        charIndex = 0;
    }

    /** The paragraph index. */
    public int getOffset() {
        return paragraph;
    }

    public int getId() {
        return paragraph;
    }

    public void setStart(int paragraph) {
        this.paragraph = paragraph;
        this.offset = 0;
        this.charIndex = 0;
    }

    public void setRange(int element, int charIndex) {
        this.offset = element;
        this.charIndex = charIndex;
    }

    public int getMajor() {
        return paragraph;
    }

    public int getMinor() {
        return offset;
    }

    public int getPatch() {
        return charIndex;
    }
}
