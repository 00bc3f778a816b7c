package unnamed;

/** Direction of a page turn; horizontal and isHorizontal are the same flag under both names. */
public enum ScrollDirection {
    leftToRight(true), rightToLeft(true), up(false), down(false);

    public final boolean horizontal;
    public final boolean isHorizontal;

    ScrollDirection(boolean horizontal) {
        this.horizontal = horizontal;
        this.isHorizontal = horizontal;
    }
}
