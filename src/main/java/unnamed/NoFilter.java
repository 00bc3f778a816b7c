/*
 * A filter whose matches accepts every book it is given.
 */
package unnamed;

/** Matches every book. */
public class NoFilter implements BookFilter {
    @Override
    public boolean matches(Book book) {
        return true;
    }
}
