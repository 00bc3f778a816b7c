/*
 * Shrinks the size View would otherwise measure by two ratios read from the AnchorView styleable;
 * both default to 1 and are clamped to the range 0 to 1.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.mikiapp.R;

public class CustomAnchor extends View {
    private final float widthRatio, heightRatio;
    public CustomAnchor(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnchorView);
        // Index 1 feeds the width ratio and index 0 the height ratio.
        widthRatio = clampRatio(a.getFloat(1, 1f));
        heightRatio = clampRatio(a.getFloat(0, 1f));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measured width of 400 with ratio 0.5 gives 200; the int cast drops any fraction.
        setMeasuredDimension((int) (widthRatio * getMeasuredWidth()), (int) (heightRatio * getMeasuredHeight()));
    }
    private static float clampRatio(float ratio){
        if(ratio > 1) return 1;
        else if(ratio < 0) return 0;
        else return ratio;
    }
}
