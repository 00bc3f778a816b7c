package unnamed;

/** A stored enum option (group, name, default), kept under the constant's name. */
public class EnumSetting<E extends Enum<E>> {
    private final String group;
    private final String name;
    private final E defaultValue;

    public EnumSetting(String group, String name, E defaultValue) {
        this.group = group;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public final E get() {
        String value = DatabaseHelper.getValue(group, name);
        return value == null ? defaultValue : Enum.valueOf(defaultValue.getDeclaringClass(), value);
    }
}
