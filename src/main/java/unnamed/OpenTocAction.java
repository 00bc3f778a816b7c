package unnamed;

import android.content.Intent;

import tiki.vn.ebook.activity.ReaderActivity;

/** Opens the table of contents (tab 0), with the open book and bookmark for the bookmarks tab. */
public final class OpenTocAction extends ReaderComponent {
    public OpenTocAction(ReaderActivity readerActivity, ReaderController controller) {
        super(readerActivity, controller);
    }

    @Override
    protected void execute(Object... args) {
        readerActivity.startActivity(new Intent().setClassName(readerActivity, "tiki.vn.ebook.activity.TOCActivity").putExtra("toc_fragment_position_key", 0)
                .putExtra("tiki.vn.reader.book", BookSerializer.serializeBook(controller.currentModel.book))
                .putExtra("tiki.vn.reader.bookmark", readerActivity.getIntent().getStringExtra("tiki.vn.reader.bookmark")));
    }
}
