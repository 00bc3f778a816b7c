package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/** Shows the popup for the selected text. */
public final class NotEditingAction extends ReaderComponent {
    public NotEditingAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        readerActivity.showSelectionPopup();
    }
}
