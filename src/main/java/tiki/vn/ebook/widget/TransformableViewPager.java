package tiki.vn.ebook.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager, with the static accessors that its page helpers use.
 */
public class TransformableViewPager extends ViewPager {

    private static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};

    public TransformableViewPager(Context context) {
        super(context);
    }

    public TransformableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PagerAdapter getAdapter(TransformableViewPager pager) {
        return pager.getAdapter();
    }

    public static int getCurrentItem(TransformableViewPager pager) {
        return pager.getCurrentItem();
    }

    /** The layout attributes a page may set: its gravity. */
    public static int[] getLayoutAttributes() {
        return LAYOUT_ATTRS;
    }

    /** Lays the pages out again after the adapter's data changed. */
    public void dataSetChanged() {
        requestLayout();
    }
}
