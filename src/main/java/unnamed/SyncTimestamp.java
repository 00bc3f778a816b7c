package unnamed;

/** A stored long option (group, name, default): the time of the last library sync. */
public class SyncTimestamp {
    private final String group;
    private final String name;
    private final long defaultValue;

    public SyncTimestamp(String group, String name, long defaultValue) {
        this.group = group;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public final long get() {
        String value = DatabaseHelper.getValue(group, name);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public final void set(long value) {
        DatabaseHelper.setValue(group, name, String.valueOf(value));
    }
}
