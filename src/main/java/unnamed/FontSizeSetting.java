/*
 * Reads an int option from DatabaseHelper by group and name on every call, falling back to the
 * default.
 */
package unnamed;

/** A stored int option (group, name, default). */
public class FontSizeSetting {
    private final String group;
    private final String name;
    private final int defaultValue;

    public FontSizeSetting(String group, String name, int defaultValue) {
        this.group = group;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public final int get() {
        String value = DatabaseHelper.getValue(group, name);
        // An absent value gives the default; a stored non-numeric value makes parseInt throw.
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
