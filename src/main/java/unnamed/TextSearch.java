package unnamed;

/** Finds a pattern in a char range, ignoring case and Vietnamese diacritics. */
public final class TextSearch {
    public static int indexOf(char[] text, int start, int length, Pattern pattern) {
        return indexOf(text, start, length, pattern, 0);
    }

    /** Returns the match index relative to start, or -1; from is relative to start too. */
    public static int indexOf(char[] text, int start, int length, Pattern pattern, int from) {
        char[] p = pattern.chars;
        int last = length - p.length;
        outer:
        for (int i = from; i <= last; i++) {
            for (int j = 0; j < p.length; j++) {
                if (fold(text[start + i + j]) != fold(p[j])) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static char fold(char c) {
        return StringHelper.stripDiacritic(Character.toLowerCase(c));
    }
}
