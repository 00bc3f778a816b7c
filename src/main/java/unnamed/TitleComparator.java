/*
 * Orders BookItems by their lowercased titles after stripDiacritics, using String.compareTo. For
 * example, "apple" sorts before "Banana", whereas without lowercasing "B" would come first.
 */
package unnamed;

import java.util.Comparator;

final class TitleComparator implements Comparator {
    final BookGridAdapter owner;

    TitleComparator(BookGridAdapter gridAdapter) {
        this.owner = gridAdapter;
    }


    @Override
    public final int compare(Object obj1, Object obj2) {
        BookItem book1 = (BookItem) obj1;
        BookItem book2 = (BookItem) obj2;

        return StringHelper.stripDiacritics(book1.getTitle().toLowerCase())
                .compareTo(StringHelper.stripDiacritics(book2.getTitle().toLowerCase()));
    }
}
