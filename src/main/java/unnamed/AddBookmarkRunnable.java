/*
 * Appends one bookmark to a BookmarkAdapter's shared item list while holding the list's lock, then
 * notifies the adapter so its rows redraw.
 */
package unnamed;

public final class AddBookmarkRunnable implements Runnable {
    final BookmarkAdapter adapter; 
    final Bookmark bookmark;
    
    public AddBookmarkRunnable(final BookmarkAdapter adapter, final Bookmark bookmark) {
        this.adapter = adapter;
        this.bookmark = bookmark;
    }

    @Override    
    public void run() {
        synchronized (adapter.items) {
            adapter.items.add(this.bookmark);
        }
                    
        adapter.notifyDataSetChanged();
    }
}
