package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/** Back: closes the popup shown, or else leaves the reader. */
public final class BackAction extends ReaderComponent {
    public BackAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        if (controller.currentScreen != null) {
            controller.clearCurrentScreen();
        } else {
            readerActivity.onBackPressed();
        }
    }
}
