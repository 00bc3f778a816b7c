/*
 * A reader action that ignores its arguments and opens the reader activity's options menu.
 */
package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

/** Opens the reader's options menu. */
public final class OpenMenuAction extends ReaderComponent {
    public OpenMenuAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        readerActivity.openOptionsMenu();
    }
}
