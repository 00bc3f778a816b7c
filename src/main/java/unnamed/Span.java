/*
 * A match position. Line, then column, decide the order; length is only carried along, so two
 * spans at the same place compare as equal.
 */
package unnamed;

public final class Span implements Comparable<Span> {
    public final int line;
    public final int column;
    public final int length;

    public final int compareTo(Span other) {
        return compareSpan(other);
    }

    public Span(int line, int column, int length) {
        this.line = line;
        this.column = column;
        this.length = length;
    }

    public final int compareSpan(Span other) {
        int lineDiff = this.line - other.line;
        if (lineDiff != 0) {
            return lineDiff;
        }
        return this.column - other.column;
    }

    public final String toString() {
        return (this.line + " " + this.column + " " + this.length);
    }
}
