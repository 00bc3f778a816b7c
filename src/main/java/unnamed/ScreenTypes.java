package unnamed;

/**
 * States of the cover lists: how the list is scrolling, as AbsListView.OnScrollListener reports it
 * (covers load only at rest, NORMAL = IDLE), and the screen a banner row is shown on.
 */
public final class ScreenTypes {
    public static final int NORMAL = 0;
    public static final int IDLE = 0;
    public static final int TOUCH = 1;
    public static final int FLING = 2;
    public static final int BOOKSTORE = 0;

    private ScreenTypes() {
    }
}
