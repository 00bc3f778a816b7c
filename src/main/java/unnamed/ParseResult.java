package unnamed;

/** States of TocHandler; parsing a whole toc_tree ends back in START. */
public final class ParseResult {
    public static final int IDLE = 0;
    public static final int START = IDLE;
    public static final int IN_TREE = 1;
    public static final int IN_NAME = 2;
    public static final int IN_LEVEL = 3;
    public static final int IN_PARAGRAPH_INDEX = 4;
}
