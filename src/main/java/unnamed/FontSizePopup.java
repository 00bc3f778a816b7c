/*
 * Builds and drives a popup with small, medium and large font-size buttons. show inflates the
 * layout once per activity into a ControlPanel and wires the buttons to onClick, which sends the
 * matching size command to the controller and marks the pressed button. updateSelection reselects
 * a button from the fontSize setting each time visibility changes.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikiapp.R;

import tiki.vn.ebook.activity.ReaderActivity;
import tiki.vn.ebook.entity.TextStyleMixPanel;

public final class FontSizePopup
        extends OverlayPopupBase
        implements View.OnClickListener {
    private LinearLayout sizeSmallButton;
    private LinearLayout sizeMediumButton;
    private LinearLayout sizeLargeButton;

    public FontSizePopup(ReaderController readerController) {
        super(readerController);
    }

    @Override
    public final void show(ReaderActivity readerActivity, RelativeLayout relativeLayout) {
        // A second show from the same activity keeps the existing panel, while another activity
        // gets a newly built one.
        if (this.panel != null) {
            if (readerActivity == this.panel.getActivity()) return;
        }
        this.panel = new ControlPanel(readerActivity, relativeLayout, PanelType.POPUP);
        // The layout is inflated unattached so the panel's params apply, then attached with
        // addView.
        View content = readerActivity.getLayoutInflater().inflate(R.layout.font_size_popup, this.panel, false);
        LocalizedLabel localizedLabel = LocalizedLabel.forKey("bookReaderScreen");
        TextView textView = (TextView) content.findViewById(R.id.btnSmallTv);
        TextView textView2 = (TextView) content.findViewById(R.id.btnMediumTv);
        TextView textView3 = (TextView) content.findViewById(R.id.btnLargeTv);
        textView.setText(localizedLabel.lookup("smallFont").text());
        textView2.setText(localizedLabel.lookup("mediumFont").text());
        textView3.setText(localizedLabel.lookup("largeFont").text());
        this.arrowView = content.findViewById(R.id.arrow_down);
        this.sizeSmallButton = content.findViewById(R.id.btnSmall);
        this.sizeSmallButton.setOnClickListener(this);
        this.sizeMediumButton = content.findViewById(R.id.btnMedium);
        this.sizeMediumButton.setOnClickListener(this);
        this.sizeLargeButton = content.findViewById(R.id.btnLarge);
        this.sizeLargeButton.setOnClickListener(this);
        this.panel.addView(content);
    }

    @Override
    public final void onVisibilityChanged() {
        // The selection is restored from the stored setting before the base class handles the
        // visibility change, and only when a panel exists because the button fields are set in
        // show.
        if (this.panel != null) {
            this.updateSelection();
        }
        super.onVisibilityChanged();
    }

    @Override
    public final void onClick(View view) {
        // All three buttons are cleared first, so a known id leaves exactly one selected and an
        // unknown id leaves none.
        this.sizeSmallButton.setSelected(false);
        this.sizeMediumButton.setSelected(false);
        this.sizeLargeButton.setSelected(false);
        switch (view.getId()) {
            default: {
                break;
            }
            case R.id.btnSmall: {
                // Small maps to decreaseFont and large to increaseFont, the same commands as the
                // step buttons in FontFacePopup, while medium maps to defaultFontSize.
                controller.execute("decreaseFont", new Object[0]);
                this.sizeSmallButton.setSelected(true);
                break;
            }
            case R.id.btnMedium: {
                controller.execute("defaultFontSize", new Object[0]);
                this.sizeMediumButton.setSelected(true);
                break;
            }
            case R.id.btnLarge: {
                controller.execute("increaseFont", new Object[0]);
                this.sizeLargeButton.setSelected(true);
            }
        }
        FontSizeSetting fontSize = AppComponents.getInstance().settings.fontSize;
        TextStyleMixPanel textStyleMixPanel = new TextStyleMixPanel();
        textStyleMixPanel.fontSize = fontSize.get();
    }

    @Override
    protected final void updateSelection() {
        // Setting values 1, 2 and 3 select small, medium and large, and any other value leaves all
        // three unselected.
        int fontSize = AppComponents.getInstance().settings.fontSize.get();
        this.sizeSmallButton.setSelected(fontSize == 1);
        this.sizeMediumButton.setSelected(fontSize == 2);
        this.sizeLargeButton.setSelected(fontSize == 3);
    }

    @Override
    public final String getName() {
        return "ChangeFontSizePopup";
    }

    /**
     * Refresh is a no-op because this popup has no slider or other live value to resync.
     */
    @Override
    public final void refresh() {
    }
}
