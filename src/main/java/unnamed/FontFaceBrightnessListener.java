/*
 * Slider listener for FontFacePopup. It raises the popup's brightnessTracking flag during a drag,
 * forces manual brightness on when a drag starts, and for each user change stores the brightness
 * and logs a tracker event.
 */
package unnamed;

import android.widget.SeekBar;

final class FontFaceBrightnessListener
        implements SeekBar.OnSeekBarChangeListener {
    final FontFacePopup popup;

    FontFaceBrightnessListener(FontFacePopup readerPopup) {
        this.popup = readerPopup;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.popup.brightnessTracking = true;
        // The setting is written only when it is currently off, which avoids a redundant set on
        // every drag.
        if (!AppComponents.getInstance().settings.manualBrightness.get()) {
            AppComponents.getInstance().settings.manualBrightness.set(true);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.popup.brightnessTracking = false;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        AppHolder.instance.setBrightness(progress);
        // The progress value itself is sent as the event label, so a drag to 42 logs "42".
        DefaultTracker.getInstance().trackCustomEvent("Reading Configuration", "Change brightness", String.valueOf(progress), 1);
    }
}
