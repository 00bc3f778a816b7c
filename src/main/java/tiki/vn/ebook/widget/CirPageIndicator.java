/*
 * Draws a row of filled dots, one per pager page, centred horizontally, with the selected page's
 * dot in the base color and the others in gray. setViewPager registers the view as the pager's
 * page-change listener, stores the page count and derives the row width, which onMeasure then uses
 * as the preferred width. onPageSelected updates the selected index and asks for a redraw, while
 * the scroll callbacks do nothing.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.mikiapp.R;

import unnamed.PageChangeListener;
import unnamed.PageIndicator;

public class CirPageIndicator extends View implements PageChangeListener,
        PageIndicator {

    private int pageCount = 0;
    private int measuredWidth = 0;
    private int contentWidth = 0;
    private int selectedPos = 0;
    /**
     * Sizes are converted from dp once, at construction, with the display density of that time.
     */
    private int dotSpacing = dpToPx(getContext(), 14); // distance between
    // contiguous dots
    private int dotRadius = dpToPx(getContext(), 5); // radius of each dot
    private int topPadding = dpToPx(getContext(), 2); // padding between dots
    // and top
    private int bottomPadding = dpToPx(getContext(), 2); // padding between
    // dots and bottom
    private final int unselectedColor = getContext().getResources().getColor(
            R.color.main_gray_10);
    private final int selectedColor = getContext().getResources().getColor(
            R.color.base_color);
    private Paint selectedPaint = new Paint();
    private Paint unselectedPaint;

    public CirPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);

        // Copies anti-aliasing and fill style from selectedPaint and only changes the color.
        unselectedPaint = new Paint(selectedPaint);
        unselectedPaint.setColor(unselectedColor);

    }

    public void setViewPager(TransformableViewPager viewPager) {
        viewPager.setOnPageChangeListener(this);

        pageCount = viewPager.getAdapter().getCount();
        // Row width is the dots plus the gaps between them; for example, 3 pages at density 2 (28
        // px gap, 10 px radius) give 28*2 + 10*2*3 = 116 px.
        contentWidth = dotSpacing * (pageCount - 1) + dotRadius * 2 * pageCount;

        postInvalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.setOnPageChangeListener(this);

        pageCount = viewPager.getAdapter().getCount();
        contentWidth = dotSpacing * (pageCount - 1) + dotRadius * 2 * pageCount;

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starts at the centre of the first dot, with the row centred in the measured width.
        int xPos = (measuredWidth - contentWidth) / 2 + dotRadius; // begin
        // draw
        // from
        // horizontal
        // center
        int yPos = dotRadius; // draw from vertical center

        for (int i = 0; i < pageCount; i++) {
            boolean isSelected = selectedPos == i;
            canvas.drawCircle(xPos, yPos, dotRadius,
                    isSelected ? selectedPaint : unselectedPaint);
            xPos += dotRadius * 2 + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int exHeight = dotRadius * 2 + bottomPadding + topPadding;
        int preHeight = resolveMeasureSize(heightMeasureSpec, exHeight);
        measuredWidth = resolveMeasureSize(widthMeasureSpec, contentWidth);
        setMeasuredDimension(measuredWidth, preHeight);
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the preferred size at the spec, and UNSPECIFIED
     * keeps the preferred size.
     */
    private static int resolveMeasureSize(int preSize, int exSize) {
        int specSize = MeasureSpec.getSize(preSize);
        int specMode = MeasureSpec.getMode(preSize);
        int res = exSize;
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                res = specSize;
                break;
            case MeasureSpec.AT_MOST:
                res = Math.min(exSize, specSize);
                break;
        }

        return res;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The position is wrapped by the dot count, so position 7 with 3 dots selects dot 1;
        // setViewPager must first set a nonzero count.
        selectedPos = position % pageCount;
        postInvalidate();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    // dimension unit helper
    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 5 dp at density
        // 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getSelectedPos() {
        return selectedPos;
    }
}
