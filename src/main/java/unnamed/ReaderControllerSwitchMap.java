package unnamed;

/** Maps a reader menu entry's 1-based position to the case ReaderActivity handles. */
public final class ReaderControllerSwitchMap {
    public static final int[] typeMap = {1, 2, 3, 4, 5};
}
