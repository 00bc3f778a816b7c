/*
 * A reader action that clears the search results on the controller's page view and ignores its
 * arguments.
 */
package unnamed;

public final class ClearFindAction extends ReaderPresenterBase {
    public ClearFindAction(ReaderController controller) {
        super(controller);
    }

    @Override
    protected void execute(Object... args) {
        controller.pageView.clearSearchResults();
    }
}
