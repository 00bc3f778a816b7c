package unnamed;

import android.view.View;

import java.util.Comparator;

/**
 * Compares two views and determines their order of appearance in the view
 * pager.
 */
public final class ItemOrderComparator implements Comparator<View> {

  @Override
  public final int compare(View lhs, View rhs) {
    final PagerLayoutParams llp = (PagerLayoutParams) lhs.getLayoutParams();
    final PagerLayoutParams rlp = (PagerLayoutParams) rhs.getLayoutParams();
    // Decor views sort after all pages, and pages sort by ascending position. Both views must
    // carry PagerLayoutParams.
    if (llp.isDecor != rlp.isDecor) {
      return llp.isDecor ? 1 : -1;
    }
    return llp.position - rlp.position;
  }

}
