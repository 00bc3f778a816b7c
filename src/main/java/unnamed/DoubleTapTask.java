package unnamed;

import tiki.vn.ebook.widget.BookView;

/** Fires when no second tap followed the first: it was a single tap. */
public final class DoubleTapTask implements Runnable {
    private final BookView view;

    public DoubleTapTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ScreenManager.instance.settings.onSingleTap(BookView.getTouchDownX(view), BookView.getTouchDownY(view));
        BookView.doubleTapTaskDidFire(view);
    }
}
