/*
 * Hands out char arrays for text as it is built and, when a path is set, stores each finished one
 * as a length-prefixed file of chars. The constructor counts the existing files as empty slots.
 * getChunk fills a slot from its file on first use and caches it. Each newChunk must be followed
 * by closeChunk before the next, because closeChunk writes only the last chunk.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Char chunks kept in memory and written to files path_N.ext when closed, so a book parsed once is
 * read back from them later. With a null path nothing is written.
 */
public final class TextChunkSource implements ChunkSource {
    private final int blockSize;
    private final String path;
    private final String extension;
    private final ArrayList<char[]> chunks = new ArrayList<>();

    public TextChunkSource(int blockSize, String path, String extension) {
        this.blockSize = blockSize;
        this.path = path;
        this.extension = extension;
        if (path != null) {
            // Chunks already on disk (a book parsed earlier) are loaded lazily by getChunk.
            while (fileOf(chunks.size()).exists()) {
                chunks.add(null);
            }
        }
    }

    private File fileOf(int index) {
        return new File(path + "_" + index + "." + extension);
    }

    public int getChunkCount() {
        return chunks.size();
    }

    public char[] newChunk(int minSize) {
        // A request larger than blockSize gets an array of exactly minSize; otherwise the chunk is
        // blockSize long. The whole array, unused tail included, is written later.
        char[] chunk = new char[Math.max(blockSize, minSize)];
        chunks.add(chunk);
        return chunk;
    }

    public void closeChunk() {
        if (path == null || chunks.isEmpty()) return;
        int index = chunks.size() - 1;
        char[] chunk = chunks.get(index);
        File file = fileOf(index);
        // getParentFile is null for a bare file name, so the path needs a directory part.
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeInt(chunk.length);
            for (char c : chunk) out.writeChar(c);
        } catch (IOException e) {
            e.printStackTrace();
            // Deletes every chunk file up to this index so that a later constructor does not pick
            // up a partial set. The error is then rethrown unchecked.
            for (int i = 0; i <= index; i++) fileOf(i).delete();
            throw new IllegalStateException("Cannot write text chunk " + index, e);
        }
    }

    public char[] getChunk(int index) {
        char[] chunk = chunks.get(index);
        if (chunk == null) {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileOf(index))))) {
                // Reads the int length that closeChunk wrote, then that many two-byte chars.
                chunk = new char[in.readInt()];
                for (int i = 0; i < chunk.length; i++) chunk[i] = in.readChar();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read text chunk " + index, e);
            }
            chunks.set(index, chunk);
        }
        return chunk;
    }
}
