/*
 * Replaces the grid adapter's books with a new collection on the UI thread. It first cancels
 * downloads through DownloadManager, then groups books into sections by the first letter of their
 * titles, sorts the keys and the flat list, and notifies the grid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

final class BookListUpdater implements Runnable {

    final BookGridAdapter owner;
    final Collection books;

    BookListUpdater(BookGridAdapter gridAdapter, Collection newBooks) {
        this.owner = gridAdapter;
        this.books = newBooks;
    }

    @Override
    public final void run() {
        // Holding the list's own lock keeps other synchronized users from seeing it half rebuilt.
        synchronized (this.owner.books) {
            DownloadManager.getInstance().cancelAll2();
            this.owner.books.clear();
            this.owner.books.addAll(this.books);

            this.owner.sectionTitles = new ArrayList<String>();
            this.owner.sectionedBooks.clear();

            for (int i = 0; i < owner.books.size(); i++) {
                // Books with empty titles stay in the list but join no section. The key is the
                // first character, lowercased and passed through stripDiacritics; anything outside
                // a–z, as in "3 Tales", goes under "#".
                if (owner.books.get(i).getTitle().length() > 0) {
                    String close = StringHelper.stripDiacritics(
                            this.owner.books.get(i).getTitle().substring(0, 1).toLowerCase());
                    if (close.charAt(0) < 'a' || close.charAt(0) > 'z')
                        close = "#";

                    if (this.owner.sectionedBooks.get(close) == null) {
                        this.owner.sectionTitles.add(close);
                        this.owner.sectionedBooks.put(close, new ArrayList());
                    }
                    this.owner.sectionedBooks.get(close).add(this.owner.books.get(i));
                }
            }

            // Each section keeps the incoming book order, because sections are filled before the
            // flat list is sorted.
            Collections.sort(this.owner.sectionTitles);

            Collections.sort(this.owner.books, new TitleComparator(this.owner));
            this.owner.notifyDataSetChanged();
        }
    }
}
