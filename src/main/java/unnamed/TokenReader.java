/*
 * Steps through a token's records with advance; the getters report the record read last.
 */
package unnamed;

public interface TokenReader {
    boolean hasMore();

    byte getType();
    char[] getChars();
    int getStart();
    int getLength();
    byte getFlags();
    boolean isSpecial();
    byte getExtra();
    String getText();
    ClassRef getRef();
    PropertyBlock getProps();
    short getCode();

    void advance();
}
