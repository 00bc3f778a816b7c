package unnamed;

/** A text style of a book's description (BookInfo.styles); it carries nothing more yet. */
public final class TextStyle {
}
