package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;

import tiki.vn.ebook.widget.AutoScrollViewPager;

/**
 * Turns an auto-scrolling pager one page on each message 0, in its direction (0 back, else
 * forward), wrapping round at the ends when it cycles, and schedules the next turn.
 */
public final class AutoScrollHandler extends Handler {

    private final AutoScrollViewPager pager;

    public AutoScrollHandler(AutoScrollViewPager pager, byte unused) {
        this.pager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int next = pager.getCurrentItem() + (pager.direction == 0 ? -1 : 1);
            if (next < 0) {
                if (pager.cycle) {
                    pager.setCurrentItem(count - 1, pager.borderAnimation);
                }
            } else if (next == count) {
                if (pager.cycle) {
                    pager.setCurrentItem(0, pager.borderAnimation);
                }
            } else {
                pager.setCurrentItem(next, true);
            }
        }
        AutoScrollViewPager.scheduleNextScroll(pager, AutoScrollViewPager.intervalOf(pager));
    }
}
