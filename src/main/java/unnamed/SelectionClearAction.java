/*
 * Reader action that ignores its arguments and clears the text selection in the controller's page
 * view.
 */
package unnamed;

public final class SelectionClearAction extends ReaderPresenterBase {
    public SelectionClearAction(ReaderController controller) {
        super(controller);
    }

    @Override
    protected void execute(Object... args) {
        controller.pageView.clearSelection();
    }
}
