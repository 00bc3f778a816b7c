package unnamed;

/** Arrow keys: down and right go one page on, up and left one page back. */
public final class CursorMoveAction extends ReaderPresenterBase {
    private final ScrollDirection direction;

    public CursorMoveAction(ReaderController controller, ScrollDirection direction) {
        super(controller);
        this.direction = direction;
    }

    @Override
    protected void execute(Object... args) {
        if (direction == ScrollDirection.down || direction == ScrollDirection.leftToRight) {
            controller.moveToNextPage();
        } else {
            controller.pageView.turnPage(PageTurn.previous);
            controller.pageView.redrawPage();
        }
    }
}
