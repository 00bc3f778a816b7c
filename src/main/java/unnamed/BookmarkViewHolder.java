/*
 * Caches the four text views of a bookmark row.
 */
package unnamed;

import android.widget.TextView;

public final class BookmarkViewHolder {
    TextView contentView;
    TextView bookTitleView;
    TextView numberView;
    TextView timeView;
}
