/*
 * onMeasure and onLayout walk the children with the same wrapping rule, so the measured height and
 * the placed positions agree. refresh builds one TextView per entry of tags, in list order. Each
 * click flips that entry's own selected flag, so the selection lives in the entries rather than in
 * the views.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TocEntry2;
import unnamed.TocListener;

/**
 * A cloud of tags laid out left to right in rows that wrap. Each tag shows its href text; a tap
 * selects it (the listener's onEntryClicked) or, when selected, unselects it (onEntryLongClicked).
 * refresh() shows the tags of the list again after it changed.
 */
public class TagCloudLinkView extends ViewGroup {

    private static final int SELECTED_COLOR = Color.rgb(0x1B, 0xA8, 0xE0);
    private static final int NORMAL_COLOR = Color.rgb(0xEE, 0xEE, 0xEE);

    /**
     * Callers edit this list directly and nothing observes it, so the views change only when
     * refresh() runs.
     */
    public final List<TocEntry2> tags = new ArrayList<TocEntry2>();
    private TocListener listener;
    private final int gap;

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in pixels, used as the gap between tags and between rows, as each tag's vertical
        // padding and as half of its side padding.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
    }

    public void setOnTagSelectListener(TocListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        removeAllViews();
        for (final TocEntry2 tag : tags) {
            final TextView view = new TextView(getContext());
            view.setText(tag.href);
            view.setGravity(Gravity.CENTER);
            view.setPadding(gap * 2, gap, gap * 2, gap);
            show(view, tag.selected);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the listener runs, so the listener sees the new
                    // state; with no listener only the colours change.
                    tag.selected = !tag.selected;
                    show(view, tag.selected);
                    if (listener != null) {
                        if (tag.selected) {
                            listener.onEntryClicked(tag);
                        } else {
                            listener.onEntryLongClicked(tag);
                        }
                    }
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static void show(TextView view, boolean selected) {
        view.setBackgroundColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The width is capped at the inner width, so no tag is wider than a row; the height is
            // left free.
            child.measure(MeasureSpec.makeMeasureSpec(right - getPaddingLeft(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag wraps only if it would pass the right edge and is not the first in its row, so
            // an oversized tag gets a row of its own. Example: inner width 300, gap 10, tags 120,
            // 120 and 80: x reaches 260, and since 260+80 > 300 the third tag starts the next row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the bottom of the last row plus the bottom padding, resolved against the
        // spec; with no children it is just the top and bottom padding.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This must stay identical to the rule in onMeasure, or tags would be placed outside
            // the measured height.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
