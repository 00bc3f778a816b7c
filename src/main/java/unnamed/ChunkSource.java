package unnamed;

/** Fixed-size char blocks that hold a token table's items. */
public interface ChunkSource {
    int getChunkCount();

    char[] newChunk(int minSize);

    void closeChunk();

    char[] getChunk(int index);
}
