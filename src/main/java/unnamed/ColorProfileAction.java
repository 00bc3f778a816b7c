/*
 * Stores the chosen profile name on the controller, then refreshes the page view so the page is
 * drawn in the new colours.
 */
package unnamed;

/** Switches the page colours (day, night, gray). */
public final class ColorProfileAction extends ReaderPresenterBase {
    private final String profile;

    public ColorProfileAction(ReaderController controller, String profile) {
        super(controller);
        this.profile = profile;
    }

    @Override
    protected void execute(Object... args) {
        controller.setColorProfile(profile);
        controller.pageView.refresh();
    }
}
