package unnamed;

/** A text position: paragraph, word and char index. */
public class BaseToken extends Version {
    public final int paragraph;
    public final int word;
    public final int charIndex;
    /** The same parts under the names the comic reader, the chapter list and TokenInfo use. */
    public final int pageIndex;
    public final int chapterIndex;
    public final int depth;

    public BaseToken(int paragraph, int word, int charIndex) {
        this.paragraph = paragraph;
        this.word = word;
        this.charIndex = charIndex;
        this.pageIndex = charIndex;
        this.chapterIndex = paragraph;
        this.depth = paragraph;
    }

    public int getMajor() { return paragraph; }

    public int getMinor() { return word; }

    public int getPatch() { return charIndex; }
}
