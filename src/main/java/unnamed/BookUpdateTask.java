/*
 * Replaces the grid adapter's books with a new collection and rebuilds its sticky header groups,
 * all while holding the list's own lock, so synchronized readers never see a partly built state.
 * Pending downloads are cancelled before the list changes.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public final class BookUpdateTask implements Runnable {
    final BookGridAdapter2 adapter;
    final Collection newBooks;


    public BookUpdateTask(BookGridAdapter2 adapter, Collection newBooks) {
        this.adapter = adapter;
        this.newBooks = newBooks;
    }

    @Override
    public void run() {

        synchronized (adapter.books) {
            DownloadManager.getInstance().cancelAll2();

            adapter.books.clear();
            adapter.books.addAll(newBooks);

            // first group: up to 3 recent books, second group: the next ones up to 9
            adapter.bookGroups.clear();
            List<BookItem> books = adapter.books;
            // Example: 12 books give groups [0,3) and [3,9), leaving books 9 to 11 in no group. 2
            // books give one group [0,2), and the empty second range [2,2) is skipped.
            int endPosition = books.size() < 3 ? adapter.books.size() : 3;
            if(books.subList(0, endPosition).size() > 0) {
                adapter.bookGroups.add(books.subList(0, endPosition));
                int startPosition = books.size() < 3 ? adapter.books.size() : 3;
                endPosition = adapter.books.size() < 9 ? adapter.books.size() : 9;
                if(books.subList(startPosition, endPosition).size() > 0) {
                    adapter.bookGroups.add(books.subList(startPosition, endPosition));
                }
            }

            adapter.notifyDataSetChanged();

        }
    }
}
