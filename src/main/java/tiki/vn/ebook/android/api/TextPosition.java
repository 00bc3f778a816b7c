package tiki.vn.ebook.android.api;

/** A position in a book's text: paragraph, element (word) and character. */
public class TextPosition {
    public final int paragraphIndex;
    public final int elementIndex;
    public final int charIndex;

    public TextPosition(int paragraphIndex, int elementIndex, int charIndex) {
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.charIndex = charIndex;
    }
}
