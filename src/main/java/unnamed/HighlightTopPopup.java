package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import tiki.vn.ebook.activity.ReaderActivity;

/**
 * Shown over the page while a highlight that was picked from the bookmark list is displayed; the
 * page takes no touches or keys until it is closed.
 */
public final class HighlightTopPopup extends OverlayPopup implements View.OnClickListener {
    public HighlightTopPopup(ReaderController controller) {
        super(controller);
    }

    @Override
    public String getId() {
        return "HighlightTopPopup";
    }

    @Override
    public void show(ReaderActivity activity, RelativeLayout container) {
        if (panel != null && activity == panel.getActivity()) return;
        panel = new ControlPanel(activity, container, PanelMode.FLOATING);
        Button close = new Button(activity);
        close.setText(LocalizedLabel.forKey("bookReaderScreen").lookup("ok").text());
        close.setOnClickListener(this);
        panel.addView(close);
    }

    @Override
    public void onClick(View v) {
        owner.clearCurrentOverlay();
    }
}
