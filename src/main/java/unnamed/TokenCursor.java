/*
 * Reads back one token's records from the chunks of a TokenTable, in the order they were written.
 * Construction or reset loads the token's record count, start chunk and start position. Each
 * advance decodes the next record and sets the type and that type's fields. hasMore turns false
 * once the stored record count has been read. Fields of other record types keep earlier values, so
 * callers check getType first.
 */
package unnamed;

final class TokenCursor implements TokenReader {
    byte type;
    char[] chars;
    int start;

    public final int getStart() {
        return this.start;
    }

    int length;

    public final int getLength() {
        return this.length;
    }

    private ClassRef ref;

    public final ClassRef getRef() {
        return this.ref;
    }

    private PropertyBlock props;

    public final PropertyBlock getProps() {
        return this.props;
    }

    private short code;

    public final short getCode() {
        return this.code;
    }

    private int count;

    public final boolean hasMore() {
        return (this.count < this.limit);
    }

    private byte flags;

    public final byte getFlags() {
        return this.flags;
    }

    private boolean special;

    public final boolean isSpecial() {
        return this.special;
    }

    private byte extra;

    public final byte getExtra() {
        return this.extra;
    }

    private String text;

    public final String getText() {
        return this.text;
    }

    final TokenTable table;

    private int limit;

    /**
     * Chunk index of the next record; cursor is its char position within that chunk.
     */
    int chunk;

    int cursor;

    TokenCursor(TokenTable table, int index) {
        this.table = table;
        this.limit = table.ends[index];
        this.chunk = table.chunks[index];
        this.cursor = table.chunkOffsets[index];
    }

    final void reset(int index) {
        // count must go back to 0, or hasMore would compare the old token's progress against the
        // new limit.
        this.count = 0;
        this.limit = this.table.ends[index];
        this.chunk = this.table.chunks[index];
        this.cursor = this.table.chunkOffsets[index];
    }

    public final byte getType() {
        return this.type;
    }

    public final char[] getChars() {
        return this.chars;
    }

    public final void advance() {
        int cursorPosition = this.cursor;
        char[] buffer = this.table.chunkSource.getChunk(this.chunk);
        // A chunk ends at its last char or at a zero marker; reading then continues in the next chunk.
        if (cursorPosition == buffer.length) {
            buffer = this.table.chunkSource.getChunk(++this.chunk);
            cursorPosition = 0;
        }
        byte byteType = (byte) buffer[cursorPosition];
        // The writer never emits type 0, so a zero type means the record did not fit the old
        // chunk's tail and starts at position 0 of the next chunk.
        if (byteType == 0) {
            buffer = this.table.chunkSource.getChunk(++this.chunk);
            byteType = (byte) buffer[0];
            cursorPosition = 0;
        }
        this.type = byteType;
        int cursor = cursorPosition + 1;
        switch (byteType) {
            case 2:
                // Type 2 layout is access, name length, name chars, then a nonzero char for
                // nullable.
                short access = (short) buffer[cursor++];
                short nameLen = (short) buffer[cursor++];
                String name = new String(buffer, cursor, nameLen);
                cursor += nameLen;
                this.ref = new ClassRef(this.table.classes, name, access, (buffer[cursor++] != '\000'));
                break;
            case 3:
                // Bit 8 of the stored char is the special flag; the low byte becomes flags, and
                // extra is cleared.
                short flagBits = (short) buffer[cursor++];
                this.flags = (byte) flagBits;
                this.special = ((flagBits & 0x100) == 256);
                this.extra = 0;
                break;
            case 4:
                short tagBits = (short) buffer[cursor++];
                this.flags = (byte) tagBits;
                // Tagged records always count as special; extra comes from the high byte.
                this.special = true;
                this.extra = (byte) (tagBits >> 8);
                short textLen = (short) buffer[cursor++];
                this.text = new String(buffer, cursor, textLen);
                cursor += textLen;
                break;
            case 5:
            case 6:
                unnamed.PropertyBlock newProps;
                if (byteType == 5) {
                    newProps = new unnamed.ObjectProperties();
                } else {
                    newProps = new unnamed.ArrayProperties();
                }
                // Each set bit of the mask announces one stored property.
                short mask = (short) buffer[cursor++];
                int i = 0;
                // Bits 0 to 5 each take two chars, value then kind; mask 0x5 reads entries 0 and 2
                // from four chars.
                while (i < 6) {
                    if (PropertyBlock.testBit(mask, i)) {
                        short value = (short) buffer[cursor++];
                        byte kind = (byte) buffer[cursor++];
                        newProps.presentMask = (short) (newProps.presentMask | 1 << i);
                        newProps.entries[i] = new PropertyEntry(newProps, value, kind);
                    }
                    i++;
                }
                // Bits 6, 7 and 8 follow in that order: one tag char, a length-prefixed label,
                // then one char split into lowByte and highByte.
                if (PropertyBlock.testBit(mask, 6)) {
                    newProps.presentMask = (short) (newProps.presentMask | 0x40);
                    newProps.tag = (byte) ((short) buffer[cursor++] & 0xFF);
                }
                if (PropertyBlock.testBit(mask, 7)) {
                    short labelLen = (short) buffer[cursor++];
                    String label = new String(buffer, cursor, labelLen);
                    newProps.presentMask = (short) (newProps.presentMask | 0x80);
                    newProps.label = label;
                    cursor += labelLen;
                }
                if (PropertyBlock.testBit(mask, 8)) {
                    newProps.presentMask = (short) (newProps.presentMask | 0x100);
                    newProps.lowByte = (byte) (buffer[cursor] & 0xFF);
                    newProps.highByte = (byte) (buffer[cursor] >> 8 & 0xFF);
                    cursor++;
                }
                this.props = newProps;
                break;
            case 8:
                this.code = (short) buffer[cursor++];
                break;
            case 1:
                // The length was split into two 16-bit chars; 4464 and 1 rebuild 70000.
                char lowHalf = buffer[cursor++];
                char highHalf = buffer[cursor++];
                this.length = lowHalf + (highHalf << 16);
                // The length is clamped to the chars left in this chunk, so start + length never
                // passes the buffer's end.
                if (this.length > buffer.length - cursor) {
                    this.length = buffer.length - cursor;
                }
                // chars is the chunk itself, not a copy, so callers read only from start to start
                // + length.
                this.chars = buffer;
                this.start = cursor;
                cursor += this.length;
                break;
        }
        // Counting the record and storing the position let the next advance resume here and let
        // hasMore stop at the token's record count.
        this.count++;
        this.cursor = cursor;
    }
}
