/*
 * An accessibility delegate for the pager. It reports the pager as scrollable only when the
 * adapter has more than one page. It fills scroll events with the page count and current index. It
 * offers forward and backward scroll actions according to canScrollHorizontally, and carries them
 * out by moving the current item by one. Adapter and current item are read through
 * TransformableViewPager's static accessors.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.View.AccessibilityDelegate;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityRecord;

import tiki.vn.ebook.widget.TransformableViewPager;

/**
 * {@link AccessibilityDelegate} for {@link TransformableViewPager}. Reports the
 * pager's class name and scroll state to accessibility services.
 *
 */
public final class PagerAccessibilityDelegate extends AccessibilityDelegate {

  final TransformableViewPager pager;

  public PagerAccessibilityDelegate(TransformableViewPager pager) {
    this.pager = pager;
  }

  @Override
  public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(host, event);
    event.setClassName(TransformableViewPager.class.getName());

    AccessibilityRecord record = event;
    boolean scrollable = hasMultiplePages();
    record.setScrollable(scrollable);

    // For scroll events, both the from index and the to index are set to the current item.
    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
      // Without an adapter, the scroll event gets no count or indices.
      if (TransformableViewPager.getAdapter(pager) != null) {
        int totalPages = TransformableViewPager.getAdapter(pager).getCount();
        record.setItemCount(totalPages);
        int fromIndex = TransformableViewPager.getCurrentItem(pager);
        record.setFromIndex(fromIndex);
        int toIndex = TransformableViewPager.getCurrentItem(pager);
        record.setToIndex(toIndex);
      }
    }
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
    super.onInitializeAccessibilityNodeInfo(host, info);
    info.setClassName(TransformableViewPager.class.getName());

    boolean scrollable = hasMultiplePages();
    info.setScrollable(scrollable);

    // Each action is only offered when the pager can actually scroll that way, so services never
    // see an action that would do nothing.
    if (pager.canScrollHorizontally(1)) {
      info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
    }
    if (pager.canScrollHorizontally(-1)) {
      info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
    }
  }

  @Override
  public final boolean performAccessibilityAction(View host, int action, Bundle args) {
    // Standard actions the base delegate handles take priority over the scroll handling below.
    if (super.performAccessibilityAction(host, action, args)) {
      return true;
    }

    switch (action) {
      // Forward moves one item on, for example from item 3 to item 4. If the pager cannot scroll
      // forward, it falls through to return false.
      case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
        if (pager.canScrollHorizontally(1)) {
          pager.setCurrentItem(TransformableViewPager.getCurrentItem(pager) + 1);
          return true;
        }
      }
        return false;
      case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
        if (pager.canScrollHorizontally(-1)) {
          pager.setCurrentItem(TransformableViewPager.getCurrentItem(pager) - 1);
          return true;
        }
      }
        return false;
    }
    // Any other action is reported as not handled.
    return false;
  }

  /**
   * False for a null adapter and for counts of 0 or 1.
   */
  private boolean hasMultiplePages() {
    return TransformableViewPager.getAdapter(pager) != null
        && TransformableViewPager.getAdapter(pager).getCount() > 1;
  }
}
