package unnamed;

/** A stored int option in [minTextSize, maxTextSize] (group, name, min, max, default). */
public class PageLayout {
    private final String group;
    private final String name;
    public final int minTextSize;
    public final int maxTextSize;
    private final int defaultValue;

    public PageLayout(String group, String name, int min, int max, int defaultValue) {
        this.group = group;
        this.name = name;
        this.minTextSize = min;
        this.maxTextSize = max;
        this.defaultValue = defaultValue;
    }

    public final int get() {
        String value = DatabaseHelper.getValue(group, name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    /** Values outside the range are clamped to it. */
    public final void set(int value) {
        DatabaseHelper.setValue(group, name, String.valueOf(Math.max(minTextSize, Math.min(maxTextSize, value))));
    }

    public final int getValue() { return get(); }
    public final int getLevel() { return get(); }
}
