package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/** Shows the popup for the selected text. */
public final class NotEditingAction extends ReaderComponent {
    public NotEditingAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        // a new selection: no saved highlight for the popup's white square to remove
        readerActivity.pendingBookmark = null;
        readerActivity.showSelectionPopup();
    }
}
