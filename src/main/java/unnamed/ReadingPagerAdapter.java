/*
 * Serves the reader's contents and bookmarks pages as fragments, logging analytics when the pager
 * asks for each one. Each case logs through DefaultTracker, then reads the open book's title from
 * the ReaderController in ScreenManager.instance for a second event through Analytics.tracker.
 * FragmentPagerAdapter keeps fragments it has already created, so getItem, and the tracking with
 * it, runs when a page's fragment is first made.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tiki.vn.ebook.fragmentview.BookmarkFragment;
import tiki.vn.ebook.fragmentview.TOCFragment;

/**
 * Two-page reader pager: page 0 is the table of contents and page 1 the bookmarks. getCount() must report
 * the same count.
 */
public final class ReadingPagerAdapter extends FragmentPagerAdapter {

    public ReadingPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        Analytics.init(activity.getApplication());
    }

    @Override
    public Fragment getItem(int position) {

        // This blank fragment is returned only for positions other than 0 and 1.
        Fragment fragment = new Fragment();
        switch(position) {
        case 0: {
            DefaultTracker.getInstance().trackCustomEvent("Reading", "View table of content", "", 1);
            // The cast sits outside the try, so a screen manager of any other type throws
            // ClassCastException here.
            ReaderController controller = (ReaderController) ScreenManager.instance;
            TOCFragment tocFragment = TOCFragment.getInstance();
            // A null openedBook or any exception from the tracker is swallowed, and the fragment
            // is still returned.
            try {
                String title = controller.openedBook.title;
                if (Analytics.tracker != null) {
                    Analytics.tracker.trackCustomEvent("Reading", "Open Table of Content", title, 0);
                }
            } catch (Exception e) {
                // tracking errors are ignored
            }
            return tocFragment;
        }
        case 1: {
            DefaultTracker.getInstance().trackCustomEvent("Reading", "View highlighted text", "", 1);
            // Same cast and guarded title lookup as the contents page, with bookmark labels.
            ReaderController controller = (ReaderController) ScreenManager.instance;
            BookmarkFragment bookmarkFragment = BookmarkFragment.getInstance();
            try {
                String title = controller.openedBook.title;
                if (Analytics.tracker != null) {
                    Analytics.tracker.trackCustomEvent("Reading", "Open Bookmark", title, 0);
                }
            } catch (Exception e) {
                // tracking errors are ignored
            }
            return bookmarkFragment;
        }
        default:
            return fragment;
        }
    }

    /**
     * Must equal the number of cases handled in getItem(int).
     */
    @Override
    public int getCount() {
        return 2;
    }
}
