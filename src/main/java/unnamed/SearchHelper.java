/*
 * Rebuilds one paragraph's word list, and the search hits that fall in it, into three shared
 * static lists; the accessors hand these out as copies. select gathers the paragraph's text tokens
 * and splits the text at whitespace, recording where each word starts. It then maps each hit's
 * column to the word that contains it. Call select before the accessors, since each call replaces
 * the earlier result.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The search hits of one paragraph, after TokenIndex.search: lines() are its words (the text
 * split at spaces), lineIndexes() the words where a hit starts and spans() those hits, in step.
 */
public final class SearchHelper {
    private static final ArrayList<String> words = new ArrayList<>();
    private static final ArrayList<Integer> wordIndexes = new ArrayList<>();
    private static final ArrayList<Span> hits = new ArrayList<>();

    public static synchronized void select(TokenIndex index, int paragraph) {
        words.clear();
        wordIndexes.clear();
        hits.clear();
        StringBuilder text = new StringBuilder();
        TokenReader r = index.tokenAt(paragraph).openCursor();
        while (r.hasMore()) {
            r.advance();
            // Only tokens of type 1 contribute text, and their chars are appended with no
            // separator between them.
            if (r.getType() == 1) text.append(r.getChars(), r.getStart(), r.getLength());
        }
        ArrayList<Integer> starts = new ArrayList<>();
        int i = 0, n = text.length();
        while (i < n) {
            while (i < n && Character.isWhitespace(text.charAt(i))) i++;
            if (i >= n) break;
            int j = i;
            while (j < n && !Character.isWhitespace(text.charAt(j))) j++;
            starts.add(i);
            words.add(text.substring(i, j));
            i = j;
        }
        for (Span span : index.getSpans()) {
            if (span.line != paragraph) continue;
            int word = 0;
            while (word + 1 < starts.size() && starts.get(word + 1) <= span.column) word++;
            // When the paragraph has no words, its hits are dropped rather than given word 0.
            if (!starts.isEmpty()) {
                wordIndexes.add(word);
                hits.add(span);
            }
        }
    }

    public static ArrayList<Integer> lineIndexes() {
        return new ArrayList<>(wordIndexes);
    }

    public static ArrayList<String> lines() {
        return new ArrayList<>(words);
    }

    public static ArrayList<Span> spans() {
        return new ArrayList<>(hits);
    }
}
