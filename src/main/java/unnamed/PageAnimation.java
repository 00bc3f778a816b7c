package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Base of the page-turn animations. A turn is dragged by hand (begin, move, fling) or started by
 * startTurn; step advances an automatic turn and drawPage draws a frame. state (also mode) is the
 * running mode; scrollMode keeps the last started turn until the widget has committed it.
 * Subclasses override one of two name sets for the same hooks: drawFrame/drawPage,
 * setupScrollingStart/setStartPoint, startScrolling/setSpeed, getPageToScrollTo/getDirection.
 */
public abstract class PageAnimation {
    protected final PageSettings settings;
    public ScrollMode state = ScrollMode.NoScrolling;
    ScrollMode mode = ScrollMode.NoScrolling;
    public ScrollMode scrollMode = ScrollMode.NoScrolling;
    ScrollDirection direction;
    int startX, startY, endX, endY, currentX, currentY;
    int width, height;
    int speed;
    float velocity;

    protected PageAnimation(PageSettings settings) {
        this.settings = settings;
    }

    private void setState(ScrollMode newState) {
        state = newState;
        mode = newState;
    }

    public final void reset() {
        terminate();
    }

    final void terminate() {
        setState(ScrollMode.NoScrolling);
        speed = 0;
        velocity = 0;
    }

    public final boolean isAnimating() {
        return state != ScrollMode.NoScrolling;
    }

    public final void setup(ScrollDirection direction, int width, int height) {
        this.direction = direction;
        this.width = width;
        this.height = height;
    }

    public final void begin(int x, int y) {
        setState(ScrollMode.ManualScrolling);
        startX = currentX = x;
        startY = currentY = y;
    }

    public final void move(int x, int y) {
        if (state == ScrollMode.ManualScrolling) {
            currentX = x;
            currentY = y;
        }
    }

    /** Ends a drag: a flick or a drag over a fifth of the page completes the turn, else it goes back. */
    public final void fling(int x, int y, int velocity) {
        if (state != ScrollMode.ManualScrolling) return;
        currentX = x;
        currentY = y;
        int diff = direction.horizontal ? x - startX : y - startY;
        int extent = direction.horizontal ? width : height;
        boolean forward = Math.abs(diff) > extent / 5 || Math.abs(velocity) > 1000;
        setState(forward ? ScrollMode.AnimatedScrollingForward : ScrollMode.AnimatedScrollingBackward);
        scrollMode = state;
        // The offset grows away from the start on a completed turn and back to it otherwise;
        // rightToLeft and up add the speed to the offset, the other two subtract it.
        int delta = (diff > 0) == forward ? 1 : -1;
        boolean adds = direction == ScrollDirection.rightToLeft || direction == ScrollDirection.up;
        this.speed = 15 * (adds ? delta : -delta);
        this.velocity = this.speed;
        // the drag already moved the page from its start point; the rest runs at a steady speed
        startScrolling(5);
    }

    public final void startTurn(PageTurn turn, Integer x, Integer y, int speed) {
        if (state.animated) return;
        terminate();
        setState(ScrollMode.AnimatedScrollingForward);
        scrollMode = state;
        boolean towardsLower = direction == ScrollDirection.up || direction == ScrollDirection.rightToLeft;
        this.speed = (turn == PageTurn.next) == towardsLower ? -15 : 15;
        this.velocity = this.speed;
        setupScrollingStart(x, y);
        startScrolling(speed);
    }

    public final PageTurn getTurnAt(int x, int y) {
        return getPageToScrollTo(x, y);
    }

    public final PageTurn getTargetTurn() {
        return getPageToScrollTo(currentX, currentY);
    }

    /** How far the running turn has got, 0 to 100. */
    public final int getProgress() {
        int extent = direction == null ? 0 : direction.horizontal ? width : height;
        if (extent == 0) return 0;
        return Math.min(100, Math.abs(getOffset()) * 100 / extent);
    }

    final int getOffset() {
        return direction != null && direction.horizontal ? currentX - startX : currentY - startY;
    }

    final void onAnimationFinished() {
        terminate();
        settings.view.postInvalidate();
    }

    final Bitmap getCurrentBitmap() {
        return settings.getBitmap(PageTurn.current);
    }

    final Bitmap getCurrentPage() {
        return getCurrentBitmap();
    }

    final Bitmap getNextPage() {
        return settings.getBitmap(getTargetTurn());
    }

    public void step() {
    }

    public void drawPage(Canvas canvas) {
        drawFrame(canvas);
    }

    protected void drawFrame(Canvas canvas) {
        canvas.drawBitmap(getCurrentBitmap(), 0, 0, null);
    }

    protected void setupScrollingStart(Integer x, Integer y) {
        setStartPoint(x, y);
    }

    protected void setStartPoint(Integer x, Integer y) {
        if (x != null && y != null) {
            startX = currentX = x;
            startY = currentY = y;
        }
    }

    protected void startScrolling(int speed) {
        setSpeed(speed);
    }

    protected void setSpeed(int speed) {
    }

    PageTurn getPageToScrollTo(int x, int y) {
        return getDirection(x, y);
    }

    PageTurn getDirection(int x, int y) {
        return PageTurn.current;
    }
}
