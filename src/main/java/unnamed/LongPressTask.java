package unnamed;

import tiki.vn.ebook.widget.BookView;

/** Fires when a touch is held still: the press becomes a long press at the touch-down point. */
public final class LongPressTask implements Runnable {
    private final BookView view;

    public LongPressTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.performLongClick()) {
            BookView.longPressViewDidFire(view);
            BookView.clearTouchHeld(view);
        }
    }
}
