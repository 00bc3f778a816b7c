package unnamed;

/**
 * The reader widget as the controller sees it. reset drops the cached page images; load, save,
 * refresh and flush all ask for a repaint.
 */
public interface SessionStore {
    void clearPageBitmaps();

    void repaint();

    void beginManualTurn(int x, int y, ScrollDirection direction);

    void dragTo(int x, int y);

    void animateTurn(PageTurn turn, int x, int y, ScrollDirection direction);

    void animateTurn(PageTurn turn, ScrollDirection direction, int speed);

    void finishManualTurn(int x, int y, int velocity);

    default void reset() {
        clearPageBitmaps();
    }

    default void load() {
        repaint();
    }

    default void save() {
        repaint();
    }

    default void refresh() {
        clearPageBitmaps();
        repaint();
    }

    default void flush() {
        repaint();
    }
}
