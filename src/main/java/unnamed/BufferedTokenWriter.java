/*
 * Stores tokens as typed records in char chunks and indexes them in the inherited per-token
 * arrays. A caller calls startToken and then the write methods. Each write appends one record and
 * raises the last token's record count in ends; writeChars also adds its length to that token's
 * running offset. A record is never split across chunks. TokenCursor replays a token's records
 * from the chunk and position that startToken saved.
 */
package unnamed;

import java.util.Map;

public final class BufferedTokenWriter extends TokenTable implements TokenWriter {
    private char[] buffer;

    private int bufferPos;

    public final Map<String, ClassDef> getClasses() {
        return this.classes;
    }

    /**
     * Starts every per-token array at 1024 slots; startToken doubles them all when they are full.
     */
    public BufferedTokenWriter(String name, String path1, String path2, Map<String, ClassDef> classes) {
        super(name, new int[1024], new int[1024], new int[1024], new int[1024], new byte[1024], new unnamed.TextChunkSource(65536, path1, path2), classes);
    }

    public BufferedTokenWriter() {
    }

    /** The number of entries written; 0 means nothing was read. */
    public final int getCode() {
        return this.count;
    }

    public final void startToken(byte kind) {
        int n = this.count++;
        // All per-token arrays grow together once they are full.
        if (n == this.chunks.length) {
            int prevSize = this.chunks.length;
            int newSize = prevSize << 1;
            this.chunks = ArrayUtils.grow(this.chunks, prevSize, newSize);
            this.chunkOffsets = ArrayUtils.grow(this.chunkOffsets, prevSize, newSize);
            this.ends = ArrayUtils.grow(this.ends, prevSize, newSize);
            this.offsets = ArrayUtils.grow(this.offsets, prevSize, newSize);
            this.kinds = ArrayUtils.grow(this.kinds, prevSize, newSize);
        }
        // offsets is cumulative, so a new token starts from the previous token's total: after
        // earlier texts of 15 and 25 chars it starts at 40.
        if (n > 0) {
            this.offsets[n] = this.offsets[n - 1];
        }
        int chunkIndex = this.chunkSource.getChunkCount();
        // Points at the newest chunk, or chunk 0 before any exists; if the next record needs a
        // fresh chunk, TokenCursor skips ahead to it.
        chunkIndex = (chunkIndex == 0) ? 0 : (chunkIndex - 1);
        this.chunks[n] = chunkIndex;
        this.chunkOffsets[n] = this.bufferPos;
        this.ends[n] = 0;
        this.kinds[n] = kind;
    }

    private char[] ensureBuffer(int size) {
        char[] buf = this.buffer;
        // A new chunk is taken when none exists or when a record of size chars would overrun the
        // current one; the old chunk's tail stays unwritten.
        if (buf == null || size > buf.length - this.bufferPos) {
            if (buf != null) {
                this.chunkSource.closeChunk();
            }
            buf = this.chunkSource.newChunk(size);
            this.buffer = buf;
            this.bufferPos = 0;
        }
        return buf;
    }

    public final void writeChars(char[] chars, int length) {
        // Record layout is type 1, the length's low 16 bits, its high 16 bits, then the chars; a
        // length of 70000 is stored as 4464 and 1.
        char[] buf = ensureBuffer(length + 3);
        // count - 1 is the current token, so startToken must run before any write.
        this.ends[this.count - 1] = this.ends[this.count - 1] + 1;
        buf[this.bufferPos++] = '\001';
        buf[this.bufferPos++] = (char) length;
        buf[this.bufferPos++] = (char) (length >> 16);
        System.arraycopy(chars, 0, buf, this.bufferPos, length);
        this.bufferPos += length;
        int[] arrayOfInt = this.offsets;
        int i = this.count - 1;
        arrayOfInt[i] = arrayOfInt[i] + length;
    }

    public final void writeString(String str, boolean flag) {
        int length = str.length();
        // Record layout is type 2, a zero that the reader takes as access, the name length, the
        // name chars, then the flag, which TokenCursor turns into ClassRef.nullable.
        char[] buf = ensureBuffer(length + 4);
        this.ends[this.count - 1] = this.ends[this.count - 1] + 1;
        buf[this.bufferPos++] = '\002';
        buf[this.bufferPos++] = '\000';
        buf[this.bufferPos++] = (char) length;
        str.getChars(0, length, buf, this.bufferPos);
        this.bufferPos += length;
        buf[this.bufferPos++] = (char) (flag ? 1 : 0);
    }

    public final void writeByteFlag(byte b, boolean flag) {
        char[] buf = ensureBuffer(2);
        this.ends[this.count - 1] = this.ends[this.count - 1] + 1;
        buf[this.bufferPos++] = '\003';
        // Bit 8 carries the flag: b = 5 with flag true stores 261, which the reader splits into
        // flags 5 and special true.
        buf[this.bufferPos++] = (char) ((!flag) ? (short) b : (short) (b + 256));
    }

    public final void writeTaggedString(byte tagType, byte tagHigh, String str) {
        short length = (short) str.length();
        char[] buf = ensureBuffer(length + 3);
        this.ends[this.count - 1] = this.ends[this.count - 1] + 1;
        buf[this.bufferPos++] = '\004';
        // tagType goes in the low byte and tagHigh above it: tagType 3 with tagHigh 2 gives 515,
        // which is read back as flags 3 and extra 2.
        buf[this.bufferPos++] = (char) ((tagHigh << 8) + tagType);
        buf[this.bufferPos++] = (char) length;
        str.getChars(0, length, buf, this.bufferPos);
        this.bufferPos += length;
    }

    public final void writeShort(short value) {
        char[] buf = ensureBuffer(2);
        this.ends[this.count - 1] = this.ends[this.count - 1] + 1;
        buf[this.bufferPos++] = 8;
        buf[this.bufferPos++] = (char) value;
    }
}
