/*
 * Builds a header row: a single-line grey title on the left and an arrow image on the right whose
 * down or up drawable mirrors the public expanded flag. A click toggles the flag and the arrow,
 * while setExpanded sets both without running a click.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mikiapp.R;


public class ExpandableTitleView extends RelativeLayout {
    private TypefaceRobotoLightTextView titleView;
    private ImageView arrowView;
    public boolean expanded = false;

    public ExpandableTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTitleView);
        String title = a.getString(0);
        a.recycle();

        titleView = new TypefaceRobotoLightTextView(context);
        // The styleable title is upper-cased, and a missing one becomes empty; setTitleText below
        // sets text exactly as given.
        titleView.setText(title == null ? "" : title.toUpperCase());
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.parseColor("#A6A6A6"));
        // TextView.setTextSize with no unit reads the number as scaled pixels.
        titleView.setTextSize(19);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The id lets RelativeLayout rules or view lookups refer to the title.
        titleView.setId(R.id.title);
        addView(titleView);

        arrowView = new ImageView(context);
        arrowView.setBackgroundResource(R.drawable.down_arrow);
        LayoutParams lParams = new LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        // A non-clickable arrow does not take touches, so clicks on it reach this layout.
        arrowView.setClickable(false);
        arrowView.setFocusable(false);
        lParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        lParams.addRule(CENTER_VERTICAL, TRUE);
        addView(arrowView, lParams);
    }
    @Override
    public boolean performClick(){
        // super.performClick runs the click listener first, so the listener still sees the
        // expanded value from before this toggle.
        boolean result = super.performClick();
        if (expanded) {
            arrowView.setBackgroundResource(R.drawable.down_arrow);
            expanded = false;
        } else {
            arrowView.setBackgroundResource(R.drawable.up_arrow);
            expanded = true;
        }
        return result;
    }
    public void setExpanded(boolean expand) {
        expanded = expand;
        arrowView.setBackgroundResource(expand ? R.drawable.up_arrow : R.drawable.down_arrow);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

}
