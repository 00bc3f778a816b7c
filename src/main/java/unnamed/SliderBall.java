/*
 * Thumb view of a Slider, with public fields for position and radius. Its background follows the
 * slider: the unchecked ball when the value equals the minimum, otherwise a layered drawable
 * tinted with the slider's color.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.mikiapp.R;

import tiki.vn.ebook.widget.materialdesign.Slider;

public final class SliderBall extends View {
    final Slider slider;
    public float ballX;
    public float ballY;
    public float radius;

    public SliderBall(Slider slider, Context context) {
        super(context);
        this.slider = slider;
        this.setBackgroundResource(R.drawable.background_switch_ball_uncheck);
    }

    public final void refreshBackground() {
        if (slider.value != slider.min) {
            this.setBackgroundResource(R.drawable.background_checkbox);
            // The resource is set first so that getBackground returns the new layered drawable,
            // whose shape layer is then recoloured.
            LayerDrawable background = (LayerDrawable) getBackground();
            GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_bacground);
            shape.setColor(slider.backgroundColor);
        } else this.setBackgroundResource(R.drawable.background_switch_ball_uncheck);
    }
}
