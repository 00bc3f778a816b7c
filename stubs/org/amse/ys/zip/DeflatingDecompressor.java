package org.amse.ys.zip;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import unnamed.Decompressor;
import unnamed.ZipBufferStream;
import unnamed.ZipEntryHeader;

/**
 * Replacement for the amse zip library's decompressor of deflated entries (keeping the obfuscated
 * name b(..) of its re-initialisation), built on java.util.zip.Inflater. It reads no further than
 * the entry's compressed data: at most compressedSize bytes when the header gives it, else it gives
 * back to the stream what the inflater did not use, so the next header is read from the right
 * place. A null buffer discards the bytes and only counts them, like StoredDecompressor.
 */
public final class DeflatingDecompressor extends Decompressor {
    private final Inflater inflater = new Inflater(true);
    private final byte[] input = new byte[4096];
    private final byte[] single = new byte[1];
    private byte[] scratch;
    private ZipBufferStream stream;
    /** Compressed bytes still to feed, or -1 when the header does not say. */
    private int compressedLeft;
    private int uncompressedSize;
    private int produced;
    private boolean dummyGiven;

    public DeflatingDecompressor(ZipBufferStream stream, ZipEntryHeader header) {
        b(stream, header);
    }

    /** Sets the decompressor up for another entry (used when it is taken from the pool). */
    public void b(ZipBufferStream stream, ZipEntryHeader header) {
        this.stream = stream;
        inflater.reset();
        compressedLeft = header.compressedSize > 0 ? header.compressedSize : -1;
        uncompressedSize = header.uncompressedSize;
        produced = 0;
        dummyGiven = false;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (b == null) {
            if (scratch == null || scratch.length < len) {
                scratch = new byte[len];
            }
            b = scratch;
            off = 0;
        }
        int n = 0;
        while (n < len && !inflater.finished()) {
            int r;
            try {
                r = inflater.inflate(b, off + n, len - n);
            } catch (DataFormatException e) {
                throw new IOException("Bad deflated data: " + e.getMessage(), e);
            }
            n += r;
            if (inflater.finished()) {
                int unused = inflater.getRemaining() - (dummyGiven ? 1 : 0);
                if (unused > 0) {
                    stream.rewind(unused);
                }
            } else if (r == 0) {
                if (inflater.needsDictionary()) {
                    throw new IOException("Deflated data needs a preset dictionary");
                }
                if (inflater.needsInput()) {
                    fill();
                }
            }
        }
        produced += n;
        return n > 0 ? n : -1;
    }

    @Override
    public int read() throws IOException {
        return read(single, 0, 1) > 0 ? single[0] & 0xff : -1;
    }

    @Override
    public int available() {
        return uncompressedSize > 0 ? Math.max(0, uncompressedSize - produced) : -1;
    }

    private void fill() throws IOException {
        int want = compressedLeft < 0 ? input.length : Math.min(input.length, compressedLeft);
        int got = want > 0 ? stream.read(input, 0, want) : -1;
        if (got > 0) {
            if (compressedLeft > 0) {
                compressedLeft -= got;
            }
            inflater.setInput(input, 0, got);
        } else if (!dummyGiven) {
            // Raw inflating may want one byte past the data to see its end.
            dummyGiven = true;
            input[0] = 0;
            inflater.setInput(input, 0, 1);
        } else {
            throw new EOFException("Unexpected end of deflated zip entry");
        }
    }
}
