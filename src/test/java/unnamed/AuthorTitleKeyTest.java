/*
 * Checks AuthorTitleKey's ordering and equality through a TreeSet, which keeps its elements by
 * compareTo. The constructor puts its first argument in title and its second in author, as the
 * printed author/title pairs show.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library's sort key: author first, then title; swapped fields stay distinct. */
@RunWith(RobolectricTestRunner.class)
public class AuthorTitleKeyTest {
    @Test
    public void sortsByAuthorThenTitleAndKeepsSwappedKeysApart() {
        TreeSet<AuthorTitleKey> keys = new TreeSet<>(Arrays.asList(
                new AuthorTitleKey("Zeta", "Anh"), new AuthorTitleKey("Alpha", "Binh"),
                new AuthorTitleKey("Beta", "Anh")));
        List<String> titles = new java.util.ArrayList<>();
        // Sorted by author, then title: Anh/Beta comes before Anh/Zeta, and both come before
        // Binh/Alpha.
        for (AuthorTitleKey k : keys) titles.add(k.author + "/" + k.title);
        assertEquals(Arrays.asList("Anh/Beta", "Anh/Zeta", "Binh/Alpha"), titles);

        AuthorTitleKey a = new AuthorTitleKey("X", "Y"), swapped = new AuthorTitleKey("Y", "X");
        // The hash ignores which field holds which value, so X/Y and Y/X collide, yet equals still
        // tells them apart.
        assertEquals(a.hashCode(), swapped.hashCode());
        assertNotEquals(a, swapped);
        assertTrue(a.equals(new AuthorTitleKey("X", "Y")));
    }
}
