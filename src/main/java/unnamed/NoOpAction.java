/*
 * A reader action whose execute ignores any arguments and has no effect.
 */
package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/** An action that does nothing. */
public final class NoOpAction extends ReaderComponent {
    public NoOpAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {

    }
}
