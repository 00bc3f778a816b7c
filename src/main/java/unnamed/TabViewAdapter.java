package unnamed;

import android.view.View;

/** Gives the fixed tabs of a pager their tab views (TOCActivity's FixedTabsView). */
public interface TabViewAdapter {
    View getView(int position);
}
