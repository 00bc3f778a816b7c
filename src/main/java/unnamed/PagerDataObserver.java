/*
 * Forwards both adapter change and invalidation to the pager's dataSetChanged, so the pager
 * rebuilds in either case.
 */
package unnamed;

import android.database.DataSetObserver;

import tiki.vn.ebook.widget.TransformableViewPager;

/**
 * Used internally to monitor when the adapter has changed.
 */
public final class PagerDataObserver extends DataSetObserver {
    final TransformableViewPager pager;

    private PagerDataObserver(TransformableViewPager pager) {
        this.pager = pager;
    }

    /**
     * The byte argument is never read. It only gives this public constructor a signature different
     * from the private one.
     */
    public PagerDataObserver(TransformableViewPager pager, byte unused) {
        this(pager);
    }

    @Override
    public final void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        pager.dataSetChanged();
    }
}
