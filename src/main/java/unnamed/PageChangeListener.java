/*
 * Restates the three ViewPager.OnPageChangeListener callbacks under a type local to this package,
 * and adds nothing else.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
  void onPageSelected(int position);
  void onPageScrollStateChanged(int state);
}
