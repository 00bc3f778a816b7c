/*
 * Base for reader overlays that own a ControlPanel. attach stores the activity and the container,
 * and activation builds the panel through show when none exists and then shows it. Hiding the
 * overlay only hides the panel, while hidePanel removes the panel from its parent and drops it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tiki.vn.ebook.activity.ReaderActivity;

/** An overlay with a ControlPanel in the reader window; attach gives it the window. */
public abstract class OverlayPopup extends Overlay {
    protected volatile ReaderActivity readerActivity;
    protected volatile RelativeLayout container;
    protected volatile ControlPanel panel;
    protected Context context;

    protected OverlayPopup(ScreenManager owner) {
        super(owner);
    }

    public final void attach(ReaderActivity readerActivity, RelativeLayout container) {
        this.readerActivity = readerActivity;
        this.container = container;
        this.context = readerActivity;
    }

    public final void hidePanel(Activity activity) {
        // Only a panel built for the given activity is removed, so a call for an older activity
        // leaves the current panel in place.
        if (panel != null && activity == panel.getActivity()) {
            ViewGroup parent = (ViewGroup) panel.getParent();
            panel.hide();
            if (parent != null) parent.removeView(panel);
            panel = null;
        }
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
        if (panel != null) panel.hide();
    }

    @Override
    protected void onActivate() {
        // Needs attach first; before attach, readerActivity is null and nothing is built or shown.
        if (panel == null && readerActivity != null) show(readerActivity, container);
        if (panel != null) panel.show();
    }

    public abstract void show(ReaderActivity readerActivity, RelativeLayout container);
}
