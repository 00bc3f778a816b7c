/*
 * Draws a row of page dots like the gray indicator, but with smaller dots, a black-50 unselected
 * color and a white ring under each dot. Each dot is drawn twice: first a white stroked circle,
 * then the filled circle on top, so only the outer half of the stroke stays visible. The page
 * count comes from the pager adapter through setViewPager, or from the caller through
 * setViewPagerWithCount, and it sets the row width used by onMeasure and onDraw. onPageSelected
 * wraps the position into the dot range and asks for a redraw.
 */
package tiki.vn.ebook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.mikiapp.R;

import unnamed.PageChangeListener;
import unnamed.PageIndicator;

public class CirPageIndicatorWhite extends View implements PageChangeListener,
        PageIndicator {

    private int pageCount = 0;
    private int measuredWidth = 0;
    private int contentWidth = 0;
    private int selectedPos = 0;
    private int dotSpacing = dpToPx(getContext(), 8); // distance between
    // contiguous dots
    private int dotRadius = dpToPx(getContext(), 4); // radius of each dot
    private int topPadding = dpToPx(getContext(), 2); // padding between dots
    // and top
    private int bottomPadding = dpToPx(getContext(), 2); // padding between
    // dots and bottom
    private final int unselectedColor = getContext().getResources().getColor(
            R.color.color_black_50);
    private final int selectedColor = getContext().getResources().getColor(
            R.color.base_color);
    private Paint selectedPaint = new Paint();
    private Paint unselectedPaint;
    /**
     * A 4 px white stroke centred on the dot's edge; the fill drawn after it covers the inner 2
     * px, which leaves a 2 px ring outside the dot.
     */
    private Paint strokePaint;

    public CirPageIndicatorWhite(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);

        unselectedPaint = new Paint(selectedPaint);
        unselectedPaint.setColor(unselectedColor);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4.0f);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAlpha(255); // opaque
        strokePaint.setAntiAlias(true);
    }

    public void setViewPager(TransformableViewPager viewPager) {
        viewPager.setOnPageChangeListener(this);

        pageCount = viewPager.getAdapter().getCount();
        // For example, 4 pages at density 2 (16 px gap, 8 px radius) give 16*3 + 8*2*4 = 112 px.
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

        // Centres the row in the measured width, starting at the first dot's centre.
        int xPos = (measuredWidth - contentWidth) / 2 + dotRadius; // begin
        // draw
        // from
        // horizontal
        // center
        int yPos = dotRadius + 4; // draw from vertical center

        for (int i = 0; i < pageCount; i++) {
            boolean isSelected = selectedPos == i;
            canvas.drawCircle(xPos, yPos, dotRadius, strokePaint);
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

    /**
     * Takes the dot count from the caller instead of the adapter, so it can differ from the
     * pager's page count; onPageSelected then wraps pager positions into that count.
     */
    public final void setViewPagerWithCount(ViewPager viewPager, int count) {
        viewPager.setOnPageChangeListener(this);

        pageCount = count;
        contentWidth = dotSpacing * (pageCount - 1) + dotRadius * 2 * pageCount;

        postInvalidate();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // With count 3 from setViewPagerWithCount, position 4 selects dot 1; the count must be
        // nonzero before the first selection.
        selectedPos = position % pageCount;
        postInvalidate();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    // dimension unit helper
    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 4 dp at density
        // 1.5 gives 6.0 + 0.5, which truncates to 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getSelectedPos() {
        return selectedPos;
    }
}
