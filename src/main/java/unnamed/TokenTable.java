/*
 * Indexes tokens through parallel arrays. For token n, chunks and chunkOffsets locate its first
 * record, ends holds its record count, offsets its running text length and kinds its kind.
 * BufferedTokenWriter fills this layout and TokenCursor reads it. search scans tokens with one
 * cursor and records each match as a Span and a line. findBefore, findAfter, getSpans and getLines
 * read those results until the next search.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class TokenTable implements TokenIndex {
    protected int count;
    private ArrayList<Span> spans;
    private LinkedHashSet<Integer> lines;
    private String name;
    private String source;
    protected int[] chunks;
    protected int[] chunkOffsets;
    protected int[] ends;
    protected int[] offsets;
    protected byte[] kinds;
    protected ChunkSource chunkSource;
    protected Map<String, ClassDef> classes;

    protected TokenTable(String name, int[] chunks, int[] chunkOffsets, int[] ends, int[] offsets, byte[] kinds, ChunkSource chunkSource, Map<String, ClassDef> classes) {
        this.name = name;
        this.source = name;
        this.chunks = chunks;
        this.chunkOffsets = chunkOffsets;
        this.ends = ends;
        this.offsets = offsets;
        this.kinds = kinds;
        this.chunkSource = chunkSource;
        this.classes = classes;
    }

    public TokenTable() {
    }

    public final String getName() {
        return name;
    }

    public final Span findAfter(Span position) {
        Span nextSpan = null;
        // Returns null for a null position, before any search, or when no span qualifies.
        if (position != null) {
            ArrayList<Span> spans = this.spans;
            if (spans != null) {
                for (Span span : spans) {
                    // Keeps the smallest span strictly after position by line, then column; a span
                    // at the same line and column is skipped.
                    if (span.compareSpan(position) > 0 && (nextSpan == null || nextSpan.compareSpan(span) > 0)) {
                        nextSpan = span;
                    }
                }
                return nextSpan;
            }
        }
        return null;
    }

    public final Span findBefore(Span position) {
        Span nextSpan = null;
        if (position != null) {
            ArrayList<Span> spans = this.spans;
            if (spans != null) {
                for (Span span : spans) {
                    // Keeps the largest span strictly before position, which is the nearest one
                    // before it.
                    if (span.compareSpan(position) < 0 && (nextSpan == null || nextSpan.compareSpan(span) < 0)) {
                        nextSpan = span;
                    }
                }
                return nextSpan;
            }
        }
        return null;
    }

    public final int search(String searchPattern, int startIndex, int endIndex) {
        System.gc();
        unnamed.Pattern searchPatternObj = new Pattern(searchPattern);
        this.spans = new ArrayList<>();
        this.lines = new LinkedHashSet<>();
        // With a non-negative count, the scan starts at startIndex and stops before the smaller of
        // endIndex and count.
        int currentLine = (this.count >= 0) ? startIndex : this.count;
        int maxLine = (this.count <= endIndex) ? this.count : endIndex;
        int totalMatches = 0;
        unnamed.TokenCursor tokenIter = new TokenCursor(this, currentLine);
        // Records every match of the pattern inside the text tokens of each scanned line.
        while (true) {
            // currentColumn sums the lengths of earlier text records in this token, so columns
            // count from the start of the token's whole text.
            for (int currentColumn = 0; tokenIter.hasMore(); ) {
                tokenIter.advance();
                if (tokenIter.type == 1) {
                    char[] text = tokenIter.chars;
                    int textStart = tokenIter.start;
                    int textLength = tokenIter.length;
                    // matchIndex is taken as relative to the record's start, so a hit at 3 after a
                    // first record of 10 chars gives column 13.
                    int matchIndex = TextSearch.indexOf(text, textStart, textLength, searchPatternObj);
                    while (matchIndex != -1) {
                        this.spans.add(new Span(currentLine, currentColumn + matchIndex, (searchPatternObj.chars).length));
                        // lines keeps each line once, in the order of its first match.
                        this.lines.add(currentLine);
                        totalMatches++;
                        matchIndex++;
                        matchIndex = TextSearch.indexOf(text, textStart, textLength, searchPatternObj, matchIndex);
                    }
                    currentColumn += textLength;
                }
            }
            if (++currentLine >= maxLine) {
                return totalMatches;
            }
            tokenIter.reset(currentLine);
        }
    }

    public final List<Span> getSpans() {
        ArrayList<Span> spans = this.spans;
        if (spans != null) {
            return (List<Span>) spans;
        }
        // Before any search, or after clear, callers get an empty list rather than null.
        return Collections.emptyList();
    }

    public final void clear() {
        // Only the spans are dropped; getLines still returns the lines of the last search.
        this.spans = null;
    }

    public final int getCount() {
        return this.count;
    }

    public final TokenHandle tokenAt(int index) {
        byte kind = this.kinds[index];
        // Kind 0 gets a handle whose getKind returns 0, and other kinds get one that stores the
        // kind, so both report kinds[index].
        return (kind == 0) ? new PlainTokenHandle(this, index) : new TypedTokenHandle(kind, this, index);
    }

    public final int offsetAt(int index) {
        // Clamps index into 0..count-1: with count 5, index 9 reads offsets[4] and -3 reads
        // offsets[0]; with count 0 it reads offsets[0].
        return this.offsets[Math.max(Math.min(index, this.count - 1), 0)];
    }

    public final int indexOfOffset(int offset) {
        // Binary search over the running offsets, which never decrease because each token starts
        // from the previous total.
        int[] offsets = this.offsets;
        int high = this.count - 1;
        int low = 0;
        int index = -1;
        while (true) {
            if (low > high) {
                index = -low - 1;
                break;
            }
            // Computes (low + high) >>> 1, since + binds tighter; the unsigned shift keeps the
            // midpoint non-negative even if the sum overflows.
            int mid = low + high >>> 1;
            int value = offsets[mid];
            if (value > offset) {
                high = mid - 1;
                continue;
            }
            if (value >= offset) {
                index = mid;
                break;
            }
            low = mid + 1;
        }
        // A miss gives the insertion point, capped at the last token: offsets {5, 12, 20} map 13
        // to 2 and 25 to 2; with count 0 the result is -1.
        return (index >= 0) ? index : Math.min(-index - 1, this.count - 1);
    }

    public final LinkedHashSet<Integer> getLines() {
        return this.lines;
    }

    public final ChunkSource getSource() {
        return this.chunkSource;
    }

    public final void setSource(ChunkSource chunkSource) {
        this.chunkSource = chunkSource;
    }

    public final int[] getChunks() {
        return this.chunks;
    }

    public final int[] getChunkOffsets() {
        return this.chunkOffsets;
    }

    public final int[] getEnds() {
        return this.ends;
    }

    public final int[] getOffsets() {
        return this.offsets;
    }

    public final byte[] getKinds() {
        return this.kinds;
    }

    public Map<String, ClassDef> getClasses() {
        return this.classes;
    }

    public final void setChunks(int[] chunks) {
        this.chunks = chunks;
    }

    public final void setChunkOffsets(int[] offsets) {
        this.chunkOffsets = offsets;
    }

    public final void setEnds(int[] ends) {
        this.ends = ends;
    }

    public final void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public final void setKinds(byte[] kinds) {
        this.kinds = kinds;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setClasses(Map<String, ClassDef> classes) {
        this.classes = classes;
    }
}
