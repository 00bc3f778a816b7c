/*
 * View helpers: converting dp to whole pixels, truncated toward zero, and summing a view's offsets
 * up to the activity's content view.
 */
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public final class ViewUtils {
    public static int dpToPixels(float dp, Resources r) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static int getOffsetTop(View view) {
        // Recursion stops at the android.R.id.content view. A view outside that subtree climbs
        // until its parent is not a View, and the cast then fails.
        if (view.getId() == android.R.id.content) return view.getTop();
        else return view.getTop() + getOffsetTop((View) view.getParent());
    }

    public static int getOffsetLeft(View view) {
        if (view.getId() == android.R.id.content) return view.getLeft();
        else return view.getLeft() + getOffsetLeft((View) view.getParent());
    }
}
