package unnamed;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tells whether a list or grid may start a pull: only when it shows its first row from the top.
 */
public class GridViewSetup {

    public boolean isReadyForPull(View view) {
        AbsListView list = (AbsListView) view;
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }
}
