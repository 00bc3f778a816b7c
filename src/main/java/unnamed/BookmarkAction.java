/*
 * A reader action that, when run, asks the controller to add a bookmark and ignores its arguments.
 */
package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/** Bookmarks the page shown. */
public final class BookmarkAction extends ReaderComponent {
    public BookmarkAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        controller.addBookmark();
    }
}
