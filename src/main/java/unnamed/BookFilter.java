/*
 * A single-method test of whether a given book passes a rule.
 */
package unnamed;

public interface BookFilter {
    boolean matches(Book book);
}
