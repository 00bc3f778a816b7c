/*
 * Immutable description of one lexed token. Type, offset and length go to BaseToken; this class
 * adds start and end line and column, indent, three flags, lexer options and a marker.
 */
package unnamed;

public final class TokenInfo extends unnamed.BaseToken {
    final int startLine;

    final int startColumn;

    public final int endLine;

    final int endColumn;

    final int indent;

    final boolean nested;

    final boolean optional;

    final boolean inline;

    final LexerOptions options;

    final Marker marker;

    final boolean isAtRoot() {
        // Root level means the inherited depth is 0.
        return (this.depth == 0);
    }

    TokenInfo(int type, int offset, int length, int indent, boolean nested, boolean optional, boolean inline, LexerOptions options, Marker marker, int startLine, int startColumn, int endLine, int endColumn) {
        super(type, offset, length);
        this.startLine = startLine;
        this.startColumn = startColumn;
        this.endLine = endLine;
        this.endColumn = endColumn;
        this.indent = indent;
        this.nested = nested;
        this.optional = optional;
        this.inline = inline;
        this.options = options;
        this.marker = marker;
    }
}
