package unnamed;

/** Makes the text larger or smaller by a step (a step of 0 sets the default size), keeping the page's first paragraph. */
public final class FontSizeAction extends ReaderPresenterBase {
    private final int step;

    public FontSizeAction(ReaderController controller, int step) {
        super(controller);
        this.step = step;
    }

    @Override
    protected void execute(Object... args) {
        PageLayout size = AppComponents.getInstance().appConfig.pageLayout;
        size.set(step == 0 ? AppComponents.getInstance().settings.fontSize.get() : size.get() + step);
        controller.pageView.relayout();
        controller.pageView.refresh();
    }
}
