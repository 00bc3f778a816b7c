/*
 * Builds and drives a combined reader popup with three font-family buttons, smaller and larger
 * font-size buttons, three background-mode buttons and a brightness slider. show inflates the
 * layout once per activity, wires every button to onClick and the slider to a
 * FontFaceBrightnessListener. onClick first handles the font buttons in a labelled block, then
 * runs the background switch for every click, sending named commands to the controller and logging
 * tracker events. updateSelection restores the check marks and selections from the fontFamily
 * setting and the controller's colorProfile. brightnessTracking is shared with the listener so
 * that refresh does not move the slider mid-drag.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mikiapp.R;

import tiki.vn.ebook.activity.ReaderActivity;

public final class FontFacePopup
        extends OverlayPopupBase
        implements View.OnClickListener {
    private RelativeLayout fontButton1;
    private RelativeLayout fontButton2;
    private RelativeLayout fontButton3;
    private ImageView fontCheck1;
    private ImageView fontCheck2;
    private ImageView fontCheck3;
    private LinearLayout grayModeButton;
    private LinearLayout whiteModeButton;
    private LinearLayout blackModeButton;
    /**
     * This flag is true only between onStartTrackingTouch and onStopTrackingTouch of the slider
     * listener, and it is volatile so the listener's write is seen by refresh.
     */
    volatile boolean brightnessTracking;

    public FontFacePopup(ReaderController readerController) {
        super(readerController);
    }

    @Override
    public final void show(ReaderActivity readerActivity, RelativeLayout relativeLayout) {
        if (this.panel != null) {
            // The panel is rebuilt only when there is none yet or when the activity has changed.
            if (readerActivity == this.panel.getActivity()) return;
        }
        // Analytics receives the application before any click handler can call
        // Analytics.trackConfigChange.
        Analytics.init(readerActivity.getApplication());
        this.panel = new ControlPanel(readerActivity, relativeLayout, PanelType.POPUP);
        // The layout is inflated without attaching so that the panel's params apply, and it is
        // added at the end of show.
        View content = readerActivity.getLayoutInflater().inflate(R.layout.font_family_popup, this.panel, false);
        this.arrowView = content.findViewById(R.id.arrow_down);
        this.fontButton1 = content.findViewById(R.id.btnFont1);
        this.fontButton1.setOnClickListener(this);
        this.fontButton2 = content.findViewById(R.id.btnFont2);
        this.fontButton2.setOnClickListener(this);
        this.fontButton3 = content.findViewById(R.id.btnFont3);
        this.fontButton3.setOnClickListener(this);
        LocalizedLabel localizedLabel = LocalizedLabel.forKey("naviPopup");
        ((TextView) content.findViewById(R.id.btnFont1Tv)).setText(localizedLabel.lookup("robotoSlab").text());
        ((TextView) content.findViewById(R.id.btnFont3Tv)).setText(localizedLabel.lookup("notoSerif").text());
        ((TextView) content.findViewById(R.id.btnFont2Tv)).setText(localizedLabel.lookup("openSans").text());
        this.fontCheck1 = content.findViewById(R.id.btnFont1Cb);
        this.fontCheck2 = content.findViewById(R.id.btnFont2Cb);
        this.fontCheck3 = content.findViewById(R.id.btnFont3Cb);
        // The smaller and larger buttons share onClick with the family buttons and reach the
        // font-size commands there.
        View view = content.findViewById(R.id.btn_smaller);
        View view2 = content.findViewById(R.id.btn_larger);
        view.setOnClickListener(this);
        view2.setOnClickListener(this);
        LocalizedLabel localizedLabel2 = LocalizedLabel.forKey("bookReaderScreen");
        SeekBar seekBar = content.findViewById(R.id.brightness_slider);
        TextView textView = content.findViewById(R.id.btn_gray_modeTv);
        TextView textView2 = content.findViewById(R.id.btn_white_modeTv);
        TextView textView3 = content.findViewById(R.id.btn_black_modeTv);
        textView.setText(localizedLabel2.lookup("sepiaBackground").text());
        textView2.setText(localizedLabel2.lookup("whiteBackground").text());
        textView3.setText(localizedLabel2.lookup("blackBackground").text());
        this.grayModeButton = content.findViewById(R.id.btn_gray_mode);
        this.whiteModeButton = content.findViewById(R.id.btn_white_mode);
        this.blackModeButton = content.findViewById(R.id.btn_black_mode);
        this.arrowView = content.findViewById(R.id.arrow_down);
        this.grayModeButton.setOnClickListener(this);
        this.whiteModeButton.setOnClickListener(this);
        this.blackModeButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new FontFaceBrightnessListener(this));
        this.panel.addView(content);
    }

    @Override
    public final void onVisibilityChanged() {
        super.onVisibilityChanged();
        if (this.panel != null) this.syncSlider();
        // A visibility of 8 is View.GONE. Hiding clears the drag flag so that a drag interrupted
        // without onStopTrackingTouch does not keep refresh disabled.
        boolean hidden = this.panel == null || this.panel.getVisibility() == 8;
        if (!hidden) return;
        this.brightnessTracking = false;
    }

    @Override
    public final void refresh() {
        // No sync happens during a drag, so the stored value never overwrites the thumb the user
        // is moving.
        if (this.brightnessTracking) return;
        if (this.panel == null) return;
        this.syncSlider();
    }

    private void syncSlider() {
        int brightness = ((AppInitializer2) AppHolder.instance).brightness.get();
        ((SeekBar) this.panel.findViewById(R.id.brightness_slider)).setProgress(brightness);
    }

    @Override
    public final void onClick(View view) {
        LocalizedLabel labels;
        int viewId;
        int clickedId;
        int mode;
        int eventCount;
        // The labelled block lets each font case leave the font handling with break fontHandling
        // while the background switch below still runs for the same click.
        fontHandling:
        {
            viewId = view.getId();
            // Check marks are hidden only for family clicks, and the matching case re-shows
            // exactly one of them. Size and background clicks leave the marks untouched.
            if (viewId == R.id.btnFont1 || viewId == R.id.btnFont2 || viewId == R.id.btnFont3) {
                this.fontCheck1.setVisibility(8);
                this.fontCheck2.setVisibility(8);
                this.fontCheck3.setVisibility(8);
            }
            labels = LocalizedLabel.forKey("naviPopup");
            clickedId = view.getId();
            eventCount = 1;
            // mode starts at 0 here. Font and size clicks fall to the default branch of the
            // background switch, so they keep 0 and return before Analytics is called.
            mode = 0;
            // The default case sits first but is only taken for ids matching no other case, and it
            // exits the switch so the block ends normally.
            switch (clickedId) {
                default: {
                    break;
                }
                case R.id.btn_smaller: {
                    controller.execute("decreaseFont", new Object[0]);
                    break fontHandling;
                }
                case R.id.btn_larger: {
                    controller.execute("increaseFont", new Object[0]);
                    break fontHandling;
                }
                case R.id.btnFont3: {
                    controller.execute("selectionFontThird", new Object[0]);
                    DefaultTracker.getInstance().trackCustomEvent("Reading Configuration", "Change font family", labels.lookup("openSans").text(), eventCount);
                    this.fontCheck3.setVisibility(0);
                    break fontHandling;
                }
                case R.id.btnFont2: {
                    controller.execute("selectionFontSecond", new Object[0]);
                    DefaultTracker.getInstance().trackCustomEvent("Reading Configuration", "Change font family", labels.lookup("notoSerif").text(), eventCount);
                    this.fontCheck2.setVisibility(0);
                    break fontHandling;
                }
                case R.id.btnFont1: {
                    controller.execute("selectionFontFirst", new Object[0]);
                    DefaultTracker.getInstance().trackCustomEvent("Reading Configuration", "Change font family", labels.lookup("robotoSlab").text(), eventCount);
                    this.fontCheck1.setVisibility(0);
                }
            }
        }
        // These deselections run on every click, whichever button was pressed.
        this.grayModeButton.setSelected(false);
        this.whiteModeButton.setSelected(false);
        this.blackModeButton.setSelected(false);
        // labels is reused and now points at the background-screen labels for the event text.
        labels = LocalizedLabel.forKey("bookReaderScreen");
        clickedId = view.getId();
        // 1 = sepia, 2 = white, 3 = black
        switch (clickedId) {
            default: {
                break;
            }
            case R.id.btn_white_mode: {
                DefaultTracker.getInstance().trackCustomEvent("Reading Configuration", "Change background", labels.lookup("whiteBackground").text(), 1);
                controller.execute("day", new Object[0]);
                this.whiteModeButton.setSelected(true);
                mode = 2;
                break;
            }
            case R.id.btn_gray_mode: {
                DefaultTracker.getInstance().trackCustomEvent("Reading Configuration", "Change background", labels.lookup("sepiaBackground").text(), 1);
                controller.execute("gray", new Object[0]);
                this.grayModeButton.setSelected(true);
                mode = 1;
                break;
            }
            case R.id.btn_black_mode: {
                DefaultTracker.getInstance().trackCustomEvent("Reading Configuration", "Change background", labels.lookup("blackBackground").text(), 1);
                controller.execute("night", new Object[0]);
                this.blackModeButton.setSelected(true);
                mode = 3;
            }
        }
        // Only background clicks, with mode 1, 2 or 3, reach Analytics.trackConfigChange. Every
        // other click returns here.
        if (mode <= 0) return;
        Analytics.trackConfigChange(mode);
    }

    @Override
    protected final void updateSelection() {
        // A fontFamily of 1, 2 or 3 shows the matching check (0 is View.VISIBLE, 8 is View.GONE),
        // and any other value hides all three.
        int fontFamily = AppComponents.getInstance().settings.fontFamily.get();
        this.fontCheck1.setVisibility(fontFamily == 1 ? 0 : 8);
        this.fontCheck2.setVisibility(fontFamily == 2 ? 0 : 8);
        this.fontCheck3.setVisibility(fontFamily != 3 ? 8 : 0);
        String theme = ((ReaderController) this.controller).colorProfile.get();
        // The colorProfile comparison ignores case, and an unknown profile leaves no background
        // button selected.
        this.grayModeButton.setSelected(theme.equalsIgnoreCase("defaultGray"));
        this.whiteModeButton.setSelected(theme.equalsIgnoreCase("defaultLight"));
        this.blackModeButton.setSelected(theme.equalsIgnoreCase("defaultDark"));
    }

    @Override
    public final int getPopupHeight() {
        Resources resources = this.context.getResources();
        // Subtracting 0.5 before the truncating cast drops a whole dimension by one, so 120.0
        // becomes 119.
        int fontSizeHeight = (int) (resources.getDimension(R.dimen.change_font_size_popup_height) - 0.5f);
        resources = this.context.getResources();
        // In the same way 48.0 becomes 47, so those two dimensions give a total height of 166.
        int actionHeight = (int) (resources.getDimension(R.dimen.action_popup_height_large) - 0.5f);
        return fontSizeHeight + actionHeight;
    }

    @Override
    public final String getName() {
        return "ChangeFontFacePopup";
    }
}
