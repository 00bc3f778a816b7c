package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import tiki.vn.ebook.widget.TransformableViewPager;

/**
 * Information for laying out widgets
 *
 * @see tiki.vn.ebook.widget.TransformableViewPager
 *
 */
public final class PagerLayoutParams extends ViewGroup.LayoutParams {
  /**
   * Decor children are ordered after the pages.
   */
  public boolean isDecor;

  /**
   * Gravity of the child, read from the layout attributes.
   */
  public int gravity;
  /**
   * Set to 0 by the no-argument constructor. The XML constructor leaves Java's default, also 0.
   */
  public float widthFactor;
  /**
   * Sort key for the order of the pages.
   */
  public int position;
  public boolean needsMeasure;
  public int childIndex;

  /**
   * Default params fill the parent in both directions.
   */
  public PagerLayoutParams() {
    super(MATCH_PARENT, MATCH_PARENT);
    widthFactor = 0.f;
  }

  /**
   * Gravity is the first entry of the pager's layout attributes and defaults to TOP. The
   * TypedArray is recycled as soon as it has been read.
   */
  public PagerLayoutParams(Context context, AttributeSet attrs) {
    super(context, attrs);

    final TypedArray a = context.obtainStyledAttributes(attrs,
        TransformableViewPager.getLayoutAttributes());
    gravity = a.getInteger(0, Gravity.TOP);
    a.recycle();
  }
}
