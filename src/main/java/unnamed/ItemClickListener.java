package unnamed;

import android.view.View;

/**
 * Told when an item of a horizontal cover list is tapped.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
