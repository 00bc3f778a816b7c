/*
 * Builds a token index: startToken opens a token, and each write method appends one record to it.
 */
package unnamed;

public interface TokenWriter extends TokenIndex {
    void startToken(byte kind);

    void writeChars(char[] data, int length);

    void writeString(String str, boolean append);

    void writeByteFlag(byte b, boolean flag);

    void writeTaggedString(byte tagType, byte tagHigh, String str);

    void writeShort(short value);
}
