package unnamed;

/** Options of a TokenInfo; it carries nothing more yet. */
public final class LexerOptions {
}
