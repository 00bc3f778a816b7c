package unnamed;

/** A stored colour option (group, name, default), kept as its rgb value. */
public class ColorSetting {
    private final String group;
    private final String name;
    private final RgbColor defaultValue;

    public ColorSetting(String group, String name, RgbColor defaultValue) {
        this.group = group;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public final RgbColor get() {
        String value = DatabaseHelper.getValue(group, name);
        return value == null ? defaultValue : new RgbColor(Integer.parseInt(value));
    }
}
