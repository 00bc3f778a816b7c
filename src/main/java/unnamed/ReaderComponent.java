/*
 * Reader presenter base that keeps the reader activity next to the controller passed to
 * ReaderPresenterBase.
 */
package unnamed;

import tiki.vn.ebook.activity.ReaderActivity;

public abstract class ReaderComponent extends ReaderPresenterBase {
    protected final ReaderActivity readerActivity;

    protected ReaderComponent(ReaderActivity readerActivity, ReaderController controller) {
        super(controller);
        this.readerActivity = readerActivity;
    }
}
