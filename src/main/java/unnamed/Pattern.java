package unnamed;

import java.util.Locale;

/** A search pattern, matched case-insensitively (Vietnamese lower case). */
public final class Pattern {
    public final char[] chars;

    public Pattern(String pattern) {
        this.chars = pattern.toLowerCase(new Locale("vi")).toCharArray();
    }
}
