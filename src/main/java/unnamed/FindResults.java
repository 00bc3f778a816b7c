package unnamed;

/** The current search hit of the open book (null when there is none). */
public final class FindResults {
    public Span current;
}
