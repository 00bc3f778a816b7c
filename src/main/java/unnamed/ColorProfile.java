package unnamed;

/** Page colours of a reading theme: "defaultLight", "defaultDark" or "defaultGray". */
public final class ColorProfile {
    public final String name;
    public final int background;
    public final int text;
    public final int link;

    private ColorProfile(String name, int background, int text, int link) {
        this.name = name;
        this.background = background;
        this.text = text;
        this.link = link;
    }

    /** An unknown name gives the light profile. */
    public static ColorProfile forName(String name) {
        if ("defaultDark".equals(name)) return new ColorProfile(name, 0xFF1E1E1E, 0xFFD0D0D0, 0xFF6FA8FF);
        if ("defaultGray".equals(name)) return new ColorProfile(name, 0xFFF4ECD8, 0xFF202020, 0xFF1A4FA0);
        return new ColorProfile("defaultLight", 0xFFFFFFFF, 0xFF000000, 0xFF1A4FA0);
    }
}
