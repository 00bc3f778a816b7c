package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A text page view with highlights drawn over its words. */
public abstract class ReaderBookmarkState extends ScreenConfig implements SelectableText {
    public final ScreenManager screen;
    public final List<BookmarkHighlight> highlights = new ArrayList<>();

    protected ReaderBookmarkState(ScreenManager screen) {
        this.screen = screen;
    }

    public final void clearByType(Class<?> type) {
        for (Iterator<BookmarkHighlight> it = highlights.iterator(); it.hasNext(); ) {
            if (type.isInstance(it.next())) it.remove();
        }
    }

    /** The first word of the page shown. */
    public abstract MenuHelper getCurrentPosition();

    /** The start of the text, for when the current position is at the end. */
    public abstract MenuHelper getAltCursor();
}
