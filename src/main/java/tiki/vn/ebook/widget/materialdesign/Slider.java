package tiki.vn.ebook.widget.materialdesign;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.SliderBall;
import unnamed.SliderValueDialog;

/**
 * Material slider: a ball from min up, tinted with backgroundColor, whose value shows in a
 * bubble dialog (numberIndicator).
 */
public class Slider extends RelativeLayout {
    public int backgroundColor = Color.parseColor("#4CAF50");
    public SliderBall ball;
    public SliderValueDialog numberIndicator;
    public int min = 0;
    public int value = 0;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        ball = new SliderBall(this, context);
        addView(ball);
        numberIndicator = new SliderValueDialog(this, context);
    }
}
