package unnamed;

import java.math.BigDecimal;

/** A book's series: its title and the book's index in it (null when none). */
public class Serie {
    /** The series title; name and book are the same object. */
    public final Title name;
    public final Title book;
    public final BigDecimal index;

    public static final class Title {
        private final String value;

        Title(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return value;
        }
    }

    private Serie(String title, BigDecimal index) {
        this.name = new Title(title);
        this.book = name;
        this.index = index;
    }

    public static Serie create(String title, String index) {
        return new Serie(title, index == null ? null : new BigDecimal(index));
    }
}
