/*
 * Holds a sticky header's title view, found once when the header is inflated.
 */
package unnamed;

import android.widget.TextView;

final class GridHeaderHolder {

    final BookGridAdapter owner;

    TextView titleView;


    private GridHeaderHolder(BookGridAdapter bookGridAdapter) {
        owner = bookGridAdapter;
    }

    /**
     * The marker argument is ignored.
     */
    GridHeaderHolder(BookGridAdapter bookGridAdapter, byte marker) {
        this(bookGridAdapter);
    }
}
