package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/** Shows the highlight panel for a saved highlight. */
public final class HighlightAction extends ReaderComponent {
    public HighlightAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    /** args[0]: the saved highlight pressed, which the panel recolours or removes. */
    @Override
    protected void execute(Object... args) {
        readerActivity.pendingBookmark = (Bookmark) args[0];
        readerActivity.showBookmarkPopup(controller.pageView.getStart(), controller.pageView.getEnd());
    }
}
