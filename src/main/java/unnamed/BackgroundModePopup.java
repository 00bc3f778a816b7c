/*
 * Builds and drives a popup for choosing the reading background (sepia, white or black) and for
 * setting screen brightness. show inflates the layout into a ControlPanel once per activity and
 * wires the three mode buttons to onClick and the slider to a BrightnessListener. onClick sends a
 * named command to the controller and marks the chosen button, while updateSelection restores the
 * marks from the controller's colorProfile. The brightnessTracking flag is shared with
 * BrightnessListener so that refresh does not move the slider while the user is dragging it.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mikiapp.R;

import tiki.vn.ebook.activity.ReaderActivity;

public final class BackgroundModePopup extends OverlayPopupBase implements View.OnClickListener {
    private Animation fadeInAnimation;
    private LinearLayout whiteModeButton;
    private LinearLayout grayModeButton;
    private LinearLayout blackModeButton;
    /**
     * Set true by BrightnessListener between the start and end of a slider drag. It is volatile so
     * a write from the listener is visible wherever refresh runs.
     */
    volatile boolean brightnessTracking;

    public BackgroundModePopup(ReaderController readerController) {
        super(readerController);
    }

    @Override
    public final void show(ReaderActivity readerActivity, RelativeLayout relativeLayout) {
        // A panel already built for this same activity is reused as is, while a different activity
        // gets a fresh panel that replaces the old reference.
        if (this.panel != null) {
            if (readerActivity == this.panel.getActivity()) return;
        }
        this.panel = new ControlPanel(readerActivity, relativeLayout, PanelType.POPUP);
        // The layout is inflated with attachToRoot false so that the panel's layout params apply,
        // and it is attached explicitly by addView below.
        View content = readerActivity.getLayoutInflater().inflate(R.layout.popup_background_mode, this.panel, false);
        LocalizedLabel localizedLabel = LocalizedLabel.forKey("bookReaderScreen");
        SeekBar seekBar = content.findViewById(R.id.brightness_slider);
        TextView textView = content.findViewById(R.id.btn_gray_modeTv);
        TextView textView2 = content.findViewById(R.id.btn_white_modeTv);
        TextView textView3 = content.findViewById(R.id.btn_black_modeTv);
        // The gray button carries the sepia label, so gray and sepia are the same mode here.
        textView.setText(localizedLabel.lookup("sepiaBackground").text());
        textView2.setText(localizedLabel.lookup("whiteBackground").text());
        textView3.setText(localizedLabel.lookup("blackBackground").text());
        this.grayModeButton = content.findViewById(R.id.btn_gray_mode);
        this.whiteModeButton = content.findViewById(R.id.btn_white_mode);
        this.blackModeButton = content.findViewById(R.id.btn_black_mode);
        this.arrowView = content.findViewById(R.id.arrow_down);
        this.grayModeButton.setOnClickListener(this);
        this.whiteModeButton.setOnClickListener(this);
        this.blackModeButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new BrightnessListener(this));
        this.panel.addView(content);
        this.fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
    }

    @Override
    public final void onVisibilityChanged() {
        super.onVisibilityChanged();
        // The slider is resynced from the stored brightness on every visibility change while a
        // panel exists.
        if (this.panel != null) this.syncSlider();
        // A visibility of 8 is View.GONE. When the panel is gone or missing, the drag flag is
        // cleared so that a drag cut off by hiding cannot block refresh forever.
        boolean hidden = this.panel == null || this.panel.getVisibility() == 8;
        if (!hidden) return;
        this.brightnessTracking = false;
    }

    @Override
    public final void refresh() {
        // While the user is dragging, refresh leaves the slider alone so the stored value does not
        // fight the finger.
        if (this.brightnessTracking) return;
        if (this.panel == null) return;
        this.syncSlider();
    }

    private void syncSlider() {
        // The cast requires AppHolder.instance to be an AppInitializer2 and throws
        // ClassCastException otherwise.
        int brightness = ((AppInitializer2) AppHolder.instance).brightness.get();
        ((SeekBar) this.panel.findViewById(R.id.brightness_slider)).setProgress(brightness);
    }

    @Override
    public final void onClick(View view) {
        // 1 = sepia, 2 = white, 3 = black
        int mode;
        // All three buttons are cleared first, so a known id leaves exactly one selected and an
        // unknown id leaves none.
        this.grayModeButton.setSelected(false);
        this.whiteModeButton.setSelected(false);
        this.blackModeButton.setSelected(false);
        switch (view.getId()) {
            case R.id.btn_white_mode: {
                controller.execute("day", new Object[0]);
                this.whiteModeButton.setSelected(true);
                mode = 2;
                break;
            }
            case R.id.btn_gray_mode: {
                controller.execute("gray", new Object[0]);
                this.grayModeButton.setSelected(true);
                mode = 1;
                break;
            }
            case R.id.btn_black_mode: {
                controller.execute("night", new Object[0]);
                this.blackModeButton.setSelected(true);
                mode = 3;
                break;
            }
            default: {
                mode = 0;
            }
        }
        // The mode is reported even for an unrecognised id, in which case 0 is sent.
        Analytics.trackConfigChange(mode);
    }

    @Override
    protected final void updateSelection() {
        // Profile names are compared case-insensitively, and any other profile leaves no button
        // selected.
        String string = ((ReaderController) this.controller).colorProfile.get();
        this.grayModeButton.setSelected(string.equalsIgnoreCase("defaultGray"));
        this.whiteModeButton.setSelected(string.equalsIgnoreCase("defaultLight"));
        this.blackModeButton.setSelected(string.equalsIgnoreCase("defaultDark"));
    }

    @Override
    public final int getPopupHeight() {
        // The cast to int truncates the dimension toward zero, so 120.7 becomes 120.
        return (int) this.context.getResources().getDimension(R.dimen.change_font_size_popup_height);
    }

    @Override
    public final String getName() {
        return "BackgroundModePopup";
    }
}
