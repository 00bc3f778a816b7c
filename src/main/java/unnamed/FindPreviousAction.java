package unnamed;

/** Goes to the previous search hit. */
public final class FindPreviousAction extends ReaderPresenterBase {
    public FindPreviousAction(ReaderController controller) {
        super(controller);
    }

    @Override
    protected void execute(Object... args) {
        controller.pageView.findNext(false);
    }
}
