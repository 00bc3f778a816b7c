package unnamed;

/** Which page of the reader a turn or a render is about. */
public enum PageTurn {
    previous, current, next
}
