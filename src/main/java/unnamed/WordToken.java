package unnamed;

/** A word of a paragraph: length chars from offset in chars. */
public final class WordToken extends Marker {
    public final char[] chars;
    public final int offset;
    public final int length;

    public WordToken(char[] chars, int offset, int length) {
        this.chars = chars;
        this.offset = offset;
        this.length = length;
    }
}
