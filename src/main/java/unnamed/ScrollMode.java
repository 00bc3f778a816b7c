package unnamed;

/** State of a page animation; dirty, animated and finished all mean "runs by itself". */
public enum ScrollMode {
    NoScrolling(false), ManualScrolling(false), AnimatedScrollingForward(true), AnimatedScrollingBackward(true);

    public final boolean dirty;
    public final boolean animated;
    public final boolean finished;

    ScrollMode(boolean auto) {
        this.dirty = auto;
        this.animated = auto;
        this.finished = auto;
    }
}
