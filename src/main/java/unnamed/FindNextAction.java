package unnamed;

/** Goes to the next search hit. */
public final class FindNextAction extends ReaderPresenterBase {
    public FindNextAction(ReaderController controller) {
        super(controller);
    }

    @Override
    protected void execute(Object... args) {
        controller.pageView.findNext(true);
    }
}
