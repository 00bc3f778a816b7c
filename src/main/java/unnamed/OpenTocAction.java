package unnamed;

import android.content.Intent;

import tiki.vn.ebook.activity.ReaderActivity;

/** Opens the table of contents (tab 0). */
public final class OpenTocAction extends ReaderComponent {
    public OpenTocAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        readerActivity.startActivity(new Intent().setClassName(readerActivity, "tiki.vn.ebook.activity.TOCActivity").putExtra("toc_fragment_position_key", 0));
    }
}
