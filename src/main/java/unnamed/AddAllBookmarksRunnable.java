/*
 * Appends a batch of bookmarks to a BookmarkAdapter's shared item list while holding that list's
 * own lock, then tells the adapter its data changed.
 */
package unnamed;

import java.util.List;

public final class AddAllBookmarksRunnable implements Runnable {
    final BookmarkAdapter adapter; 
    final List bookmarks;
    
    public AddAllBookmarksRunnable(final BookmarkAdapter adapter, final List books) {
        this.adapter = adapter;
        this.bookmarks = books;
    }
    
    @Override
    public void run() {
        synchronized (adapter.items) {
            adapter.items.addAll(this.bookmarks);
        }

        adapter.notifyDataSetChanged();
    }
}
