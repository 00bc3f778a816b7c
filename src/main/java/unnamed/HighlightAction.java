package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/** Shows the highlight panel for the selected text. */
public final class HighlightAction extends ReaderComponent {
    public HighlightAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        readerActivity.showBookmarkPopup(controller.pageView.getStart(), controller.pageView.getEnd());
    }
}
