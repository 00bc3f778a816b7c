package unnamed;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a pager is selected.
 */
public interface PageIndicator {
    void setViewPager(ViewPager viewPager);
}
