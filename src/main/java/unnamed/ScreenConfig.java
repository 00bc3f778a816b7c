/*
 * Abstract page view that subclasses fill in. They must supply drawing, the current page, whether
 * and how a turn happens, and the animation type. Everything else has a default that leaves the
 * feature off: the scroll queries return 0, isScrollable and double tap are false, and the touch
 * callbacks do nothing until they are overridden.
 */
package unnamed;

/** The page view the reader widget draws and sends touches to. */
public abstract class ScreenConfig {
    public abstract void renderPage(PageCanvas canvas, PageTurn turn);

    public abstract PageContent getPage();

    public abstract boolean canTurn(PageTurn turn);

    public abstract void turnPage(PageTurn turn);

    public abstract AnimationType getAnimationType();

    public boolean isScrollable() {
        return false;
    }

    public int getPageExtent(PageTurn turn) {
        return 0;
    }

    public int getPageOffset(PageTurn turn) {
        return 0;
    }

    public int getScrollRange() {
        return 0;
    }

    public boolean isDoubleTapEnabled() {
        return false;
    }

    /**
     * By default the long press is reported as not handled.
     */
    public boolean onLongPress(int x, int y) {
        return false;
    }

    public void onSingleTap(int x, int y) {
    }

    public void onTapUp(int x, int y) {
    }

    public void onTouchMove(int x, int y) {
    }

    public void onTouchUp(int x, int y) {
    }

    public void onLongPressStart(int x, int y) {
    }

    public void onLongPressMove(int x, int y) {
    }

    public void onLongPressEnd(int x, int y) {
    }
}
