/*
 * Gives a ViewPager recycled page views. destroyItem parks removed pages in a scrap heap keyed by
 * position, and instantiateItem passes a scrap view, or null, to the subclass's createView. The
 * constructor fixes a single view type, so currentScrapViews and scrapViews[0] are the same heap.
 * notifyDataSetChanged moves any views in the bin's active arrays into scrap and trims each heap
 * to the active array's length before the pager rebinds.
 */
package unnamed;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    private RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // a single view type, so a single scrap heap
        SparseArray<View>[] scrapViews = new SparseArray[1];
        for (int i = 0; i < scrapViews.length; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        recycleBin.viewTypeCount = 1;
        recycleBin.currentScrapViews = scrapViews[0];
        recycleBin.scrapViews = scrapViews;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        RecycleBin bin = this.recycleBin;
        View scrapView;
        if (bin.viewTypeCount == 1) {
            // Looks up scrap for this position in the single heap, which may find none.
            scrapView = RecycleBin.retrieveFromScrap(bin.currentScrapViews, position);
        } else if (bin.scrapViews.length > 0) {
            scrapView = RecycleBin.retrieveFromScrap(bin.scrapViews[0], position);
        } else {
            scrapView = null;
        }
        // createView receives the position and either the scrap view or null, and must return the
        // page to add.
        final View view = createView(position, scrapView);
        // The page object is the view itself; isViewFromObject depends on this.
        container.addView(view);
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        RecycleBin bin = this.recycleBin;
        View[] activeViews = bin.activeViews;
        int[] activeViewTypes = bin.activeViewTypes;
        boolean multipleScraps = bin.viewTypeCount > 1;
        SparseArray<View> scrapViews = bin.currentScrapViews;

        // move all active views into the scrap heaps
        for (int i = activeViews.length - 1; i >= 0; i--) {
            View view = activeViews[i];
            if (view != null) {
                int viewType = activeViewTypes[i];
                activeViews[i] = null;
                // The slot is emptied and marked -1 so the same view is not scrapped twice; views
                // with a negative type are dropped rather than scrapped.
                activeViewTypes[i] = -1;
                if (viewType >= 0) {
                    if (multipleScraps) {
                        scrapViews = bin.scrapViews[viewType];
                    }
                    scrapViews.put(i, view);
                    // setAccessibilityDelegate exists only from API 14, hence the version check.
                    // Clearing it drops any delegate a page set before the view is reused.
                    if (Build.VERSION.SDK_INT >= 14) {
                        view.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        // keep no more scrap views than there are active views
        int maxScraps = bin.activeViews.length;
        int typeCount = bin.viewTypeCount;
        SparseArray<View>[] allScraps = bin.scrapViews;
        for (int i = 0; i < typeCount; i++) {
            SparseArray<View> scrapPile = allScraps[i];
            int size = scrapPile.size();
            int extras = size - maxScraps;
            int last = size - 1;
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(last));
                last--;
            }
        }
        // Runs last, so the pager rebinds against the trimmed heaps.
        super.notifyDataSetChanged();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        // The detached view is stored under its position, replacing any earlier scrap for that
        // position.
        container.removeView(view);
        RecycleBin bin = this.recycleBin;
        if (bin.viewTypeCount == 1) {
            bin.currentScrapViews.put(position, view);
        } else if (bin.scrapViews.length > 0) {
            bin.scrapViews[0].put(position, view);
        }
        if (Build.VERSION.SDK_INT >= 14) {
            view.setAccessibilityDelegate(null);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity, because instantiateItem returns the view as the page object.
        return view == object;
    }

    /**
     * Subclasses build the page for position and reuse the given view when it is not null.
     */
    public abstract View createView(int position, View view);
}
