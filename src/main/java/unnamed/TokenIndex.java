/*
 * Read access to an indexed token table: token handles, running text offsets, the class map, the
 * chunk source, and a text search whose matches are kept as spans and lines.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public interface TokenIndex {
    TokenHandle tokenAt(int index);

    String getName();

    Map<String, ClassDef> getClasses();

    ChunkSource getSource();
    void setSource(ChunkSource source);

    int getCount();
    int offsetAt(int index);
    int indexOfOffset(int offset);

    Span findBefore(Span span);
    Span findAfter(Span span);
    int search(String pattern, int startIndex, int endIndex);

    void clear();

    List<Span> getSpans();
    LinkedHashSet<Integer> getLines();
}
