/*
 * Turns the reader one page forward or back, animated through the session store when the
 * controller has one, else directly.
 */
package unnamed;

/** Turns to the next or previous page with the page animation. */
public class PageTurnAction extends ReaderPresenterBase {
    private final boolean forward;

    public PageTurnAction(ReaderController controller, boolean forward) {
        super(controller);
        this.forward = forward;
    }

    @Override
    protected void execute(Object... args) {
        SessionStore store = controller.getSessionStore();
        if (store != null) {
            // The animation always runs right to left at speed 15, whichever way the turn goes.
            store.animateTurn(forward ? PageTurn.next : PageTurn.previous, ScrollDirection.rightToLeft, 15);
        } else if (forward) {
            controller.moveToNextPage();
        } else {
            controller.pageView.turnPage(PageTurn.previous);
            controller.pageView.redrawPage();
        }
    }
}
