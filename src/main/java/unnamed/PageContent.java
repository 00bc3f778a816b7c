package unnamed;

/** The footer strip under the page: reading progress in percent. */
public abstract class PageContent {
    public float progress;

    public abstract int getPageHeight();

    public abstract void draw(PageCanvas canvas);

    public float getProgress() {
        return progress;
    }
}
