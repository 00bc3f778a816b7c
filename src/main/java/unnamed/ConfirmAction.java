package unnamed;

import android.content.Intent;

import tiki.vn.ebook.activity.ReaderActivity;

/** Shares the selected text (or the text given) through the apps that take plain text. */
public final class ConfirmAction extends ReaderComponent {
    public ConfirmAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        String text = args.length > 0 && args[0] instanceof String ? (String) args[0] : controller.pageView.getSelectedText();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        readerActivity.startActivity(Intent.createChooser(intent, null));
        controller.clearCurrentScreen();
    }
}
