/*
 * Reads and writes one string setting through DatabaseHelper under a fixed group and name, and
 * returns the default when nothing is stored. All the named aliases reach this same value.
 */
package unnamed;

/**
 * A stored string option (group, name, default) in the options store; the callers read and write
 * it under several names.
 */
public class LoginStateHolder {
    private final String group;
    private final String name;
    private final String defaultValue;

    public LoginStateHolder(String group, String name, String defaultValue) {
        this.group = group;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public final String getValue() {
        String value = DatabaseHelper.getValue(group, name);
        // Only a null from the store falls back to the default.
        return value == null ? defaultValue : value;
    }

    public final void setValue(String value) {
        DatabaseHelper.setValue(group, name, value);
    }

    /**
     * Each alias reads or writes the same group and name, so for example setUserName and
     * getLoginState act on one stored value.
     */
    public final String get() { return getValue(); }
    public final String getFontName() { return getValue(); }
    public final String getLoginState() { return getValue(); }

    public final void set(String value) { setValue(value); }
    public final void setFontName(String value) { setValue(value); }
    public final void setUserName(String value) { setValue(value); }
    public final void setRTNCode(String value) { setValue(value); }
}
