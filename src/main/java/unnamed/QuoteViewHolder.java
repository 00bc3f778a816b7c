/*
 * Keeps one quote row's cover flow, range title and inner QuoteAdapter, plus the list adapter that
 * created it.
 */
package unnamed;

import android.widget.TextView;

import at.technikum.mti.fancycoverflow.CustomFancyCoverFlow;

public final class QuoteViewHolder {
    CustomFancyCoverFlow coverFlow;
    TextView titleView;
    QuoteAdapter adapter;
    final QuoteListAdapter owner;

    public QuoteViewHolder(QuoteListAdapter owner) {
        this.owner = owner;
    }
}
