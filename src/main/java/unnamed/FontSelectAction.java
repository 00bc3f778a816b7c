package unnamed;

/** Chooses the font face of the text (index 1 to 3 as the font popup shows it). */
public final class FontSelectAction extends ReaderPresenterBase {
    private final String fontName;
    private final int index;

    public FontSelectAction(ReaderController controller, String fontName, int index) {
        super(controller);
        this.fontName = fontName;
        this.index = index;
    }

    @Override
    protected void execute(Object... args) {
        AppComponents.getInstance().settings.fontHolder.setValue(fontName);
        DatabaseHelper.setValue("Style", "FontFamily", String.valueOf(index));
        controller.pageView.relayout();
        controller.pageView.refresh();
    }
}
