/*
 * A full-screen translucent dialog that hosts the slider's value bubble. onCreate adds a
 * SliderRippleView that fills the layout's content container, followed by a centred white
 * TextView. The ripple view positions the text and fills it in through
 * slider.numberIndicator.valueView.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikiapp.R;

import tiki.vn.ebook.widget.materialdesign.Slider;

public final class SliderValueDialog extends Dialog {
    final Slider slider;
    public SliderRippleView indicator;
    public TextView valueView;
	
    public SliderValueDialog(Slider slider, Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.slider=slider;
    }

    @Override 
    protected final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_indicator_spinner);

        setCanceledOnTouchOutside(false);
        
        RelativeLayout content = (RelativeLayout)findViewById(R.id.number_indicator_spinner_content);
        
        indicator = new SliderRippleView(slider, getContext());
        content.addView(indicator);
        
        valueView = new TextView(getContext());
        valueView.setTextColor(Color.WHITE);
        valueView.setGravity(Gravity.CENTER);
        content.addView(valueView);
        // The ripple view is added before the text view so the text draws on top of it; it matches
        // the parent so its circle can be drawn anywhere in the container.
        indicator.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public final void dismiss() {
        super.dismiss();
        // Zeroing currentY and currentRadius and setting growing back to true restarts the bubble
        // from below its start point; finished is left as it was.
        indicator.currentRadius = indicator.currentY = 0.0f;
        indicator.growing = true;
    }

    /**
     * Back presses do nothing, and touches outside do not cancel, so the dialog closes only when
     * code dismisses or cancels it.
     */
    @Override
    public final void onBackPressed() {}
}
