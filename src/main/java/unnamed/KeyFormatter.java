/*
 * Joins a key's title and author with a NUL character between them.
 */
package unnamed;

abstract class KeyFormatter {

    static String formatKey(final AuthorTitleKey key) {
        StringBuilder sb = new StringBuilder(key.title);
        sb.append('\0').append(key.author);
        return sb.toString();
    }
}
