package unnamed;

/** The entry the reader currently shows (a TocEntry), compared by identity. */
public abstract class CurrentSelection<T> {
}
