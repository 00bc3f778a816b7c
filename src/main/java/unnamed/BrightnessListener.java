/*
 * Feeds user drags on the background popup's brightness slider into AppHolder.instance and raises
 * the popup's brightnessTracking flag for the length of each drag.
 */
package unnamed;

import android.widget.SeekBar;

final class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
    final BackgroundModePopup popup;

    BrightnessListener(BackgroundModePopup backgroundModePopup) {
        this.popup = backgroundModePopup;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.popup.brightnessTracking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.popup.brightnessTracking = false;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as syncSlider's setProgress, arrive with fromUser false and
        // are not written back.
        if (!fromUser) return;
        AppHolder.instance.setBrightness(progress);
    }
}
