/*
 * Replaces a ScanTreeAdapter's items with a new collection and redraws, skipping both when the
 * list already equals it.
 */
package unnamed;

import java.util.Collection;

public final class ScanListUpdateTask implements Runnable {
    /**
     * Always false with the only constructor, so the equality check decides.
     */
    final boolean force;
    final ScanTreeAdapter adapter;
    final Collection newItems;

    public ScanListUpdateTask(ScanTreeAdapter adapter, Collection newItems) {
        this.adapter = adapter;
        this.force = false;
        this.newItems = newItems;
    }

    @Override
    public void run() {
        // List.equals compares element by element in order and matches only another List. The copy
        // runs under the list's own lock, and the redraw runs after the lock is released.
        if(force || !adapter.items.equals(newItems)) {
            synchronized (adapter.items) {
                adapter.items.clear();
                adapter.items.addAll(newItems);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
