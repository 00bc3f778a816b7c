/*
 * Takes the page view's selection, puts it on the system clipboard as a plain-text clip labelled
 * "text", then ends the selection and closes the current popup.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import tiki.vn.ebook.activity.ReaderActivity;

/** Copies the selected text to the clipboard and ends the selection. */
public final class CopyTextAction extends ReaderComponent {
    public CopyTextAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        // Read before clearSelection below, since ending the selection leaves no text to copy.
        String text = controller.pageView.getSelectedText();
        ClipboardManager clipboard = (ClipboardManager) readerActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        controller.pageView.clearSelection();
        controller.clearCurrentScreen();
    }
}
