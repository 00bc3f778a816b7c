/*
 * Starts the activity by its class name string, so renaming that activity is not caught at compile
 * time. The position extra of 1 picks the tab, and the arguments are ignored.
 */
package unnamed;

import android.content.Intent;

import tiki.vn.ebook.activity.ReaderActivity;

/** Opens the bookmarks tab of the table-of-contents screen. */
public final class BookmarksAction extends ReaderComponent {
    public BookmarksAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        readerActivity.startActivity(new Intent().setClassName(readerActivity, "tiki.vn.ebook.activity.TOCActivity").putExtra("toc_fragment_position_key", 1));
    }
}
