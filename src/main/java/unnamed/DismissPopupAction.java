/*
 * Ignores its arguments and only asks the controller to close the screen currently shown over the
 * page.
 */
package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/** Closes the popup shown over the page. */
public final class DismissPopupAction extends ReaderComponent {
    public DismissPopupAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        controller.clearCurrentScreen();
    }
}
