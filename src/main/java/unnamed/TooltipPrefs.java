/*
 * Boolean option kept as text in DatabaseHelper's store under a group and name. get parses the
 * stored text, and set writes it back as "true" or "false". Every alias getter and setter calls
 * one of these two, so they all share one stored value.
 */
package unnamed;

/**
 * A stored boolean option (group, name, default) in the options store. The code reads and
 * writes it under several names; all of them are the same value.
 */
public class TooltipPrefs {
    private final String group;
    private final String name;
    private final boolean defaultValue;

    public TooltipPrefs(String group, String name, boolean defaultValue) {
        this.group = group;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public final boolean get() {
        String value = DatabaseHelper.getValue(group, name);
        // A missing entry gives the default. Any stored text other than "true", in any letter
        // case, reads as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public final void set(boolean value) {
        DatabaseHelper.setValue(group, name, String.valueOf(value));
    }

    public final boolean getValue() { return get(); }
    public final boolean isShown() { return get(); }
    public final boolean isDismissed() { return get(); }
    public final boolean isConfirmed() { return get(); }
    public final boolean isEnabled() { return get(); }
    public final boolean shouldShow() { return get(); }

    public final void setValue(boolean value) { set(value); }
    public final void setShown(boolean value) { set(value); }
    public final void setDismissed(boolean value) { set(value); }
    public final void setConfirmed(boolean value) { set(value); }
    public final void setEnabled(boolean value) { set(value); }
    /**
     * Despite its name, setLoggedIn writes the same entry as every other setter.
     */
    public final void setLoggedIn(boolean value) { set(value); }
}
