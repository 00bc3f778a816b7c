/*
 * Shuts down the reader controller when executed; any arguments passed are ignored.
 */
package unnamed;

public final class ExitAction extends ReaderPresenterBase {
    public ExitAction(ReaderController controller) {
        super(controller);
    }

    @Override
    protected void execute(Object... args) {
        controller.shutdown();
    }
}
