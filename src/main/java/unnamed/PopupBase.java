package unnamed;

import android.widget.RelativeLayout;

import tiki.vn.ebook.activity.ReaderActivity;

/**
 * A screen of the reader (a panel over the page) registered under its id. ScreenManager
 * activates one at a time and calls destroy after every repaint, which refreshes it. Subclasses
 * build their panel in show(activity, container) or in createControlPanel, the same hook.
 */
public abstract class PopupBase {
    public final ScreenManager application;

    protected PopupBase(ScreenManager application) {
        this.application = application;
        application.screens.put(getId(), this);
    }

    public String getId() {
        return getPopupName();
    }

    public String getPopupName() {
        return getClass().getSimpleName();
    }

    public void show(ReaderActivity activity, RelativeLayout container) {
        createControlPanel(activity, container);
    }

    /** The same hook as show(activity, container): each screen overrides one of the two. */
    public void createControlPanel(ReaderActivity activity, RelativeLayout container) {
        show(activity, container);
    }

    public void show() {
    }

    public void hide() {
    }

    public void update() {
    }

    public void refresh() {
        update();
    }

    public void release() {
        refresh();
    }

    public void onHide() {
    }

    final void activate() {
        show();
        refresh();
    }

    final void deactivate() {
        hide();
        onHide();
    }

    /** Called after each repaint: the screen shown follows the page. */
    final void destroy() {
        if (application.currentScreen == this) release();
    }
}
