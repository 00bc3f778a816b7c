/*
 * Gives a token's kind and opens readers over its records.
 */
package unnamed;

public interface TokenHandle {
    TokenReader openCursor();

    byte getKind();
}
